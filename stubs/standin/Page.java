// Stand-in for the host platform's form page: the view and the data model of one open form or list.
package standin;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.control.Control;
import kd.bos.form.control.Label;
import kd.bos.form.control.events.BeforeClickEvent;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.BillList;
import kd.bos.list.ListShowParameter;
import kd.bos.list.events.BeforeShowBillFormEvent;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.orm.query.QFilter;

public class Page implements IFormView, IDataModel {
    private static final Map<String, Page> PAGES = new HashMap<>();
    final String id = "page" + (PAGES.size() + 1);
    final JSONObject meta;
    final FormShowParameter param = new FormShowParameter();
    final List<AbstractFormPlugin> plugins = new ArrayList<>();
    final Map<String, Control> controls = new LinkedHashMap<>();
    /** Visibility, enable state and list results, as shown. */
    final Map<String, Object> ui = new TreeMap<>();
    /** Notifications, clicks and forms shown, in order. */
    public final List<Object> shown = new ArrayList<>();
    private final Map<String, Integer> currentRows = new HashMap<>();
    private DynamicObject data = new DynamicObject();

    private Page(String formId, String parentPageId, boolean list) throws Exception {
        meta = meta(formId);
        param.setFormId(formId);
        param.setAppId(meta.getString("app"));
        param.setParentPageId(parentPageId);
        for (Object p : plugins(meta)) {
            if (p instanceof AbstractFormPlugin && p instanceof AbstractListPlugin == list) {
                ((AbstractFormPlugin) p).setView(this);
                plugins.add((AbstractFormPlugin) p);
            }
        }
        PAGES.put(id, this);
        fire(p -> p.registerListener(new EventObject(this)));
    }

    /** The form's metadata, from forms/FORM.json on the class path. */
    static JSONObject meta(String formId) throws Exception {
        try (InputStream in = Page.class.getResourceAsStream("/forms/" + formId + ".json")) {
            if (in == null) {
                throw new IllegalArgumentException("no form " + formId);
            }
            return JSON.parseObject(new String(in.readAllBytes(), "UTF-8"));
        }
    }

    /** The plugins registered on a form, created by class name. */
    static List<Object> plugins(JSONObject meta) throws Exception {
        List<Object> created = new ArrayList<>();
        for (Object name : meta.getJSONArray("plugins")) {
            created.add(Class.forName((String) name).getDeclaredConstructor().newInstance());
        }
        return created;
    }

    static String entity(JSONObject meta, String formId) {
        return meta.getString("entity") == null ? formId : meta.getString("entity");
    }

    private JSONObject part(String name) {
        return meta.containsKey(name) ? meta.getJSONObject(name) : new JSONObject();
    }

    /** Opens a bill form: a new bill with its defaults and session values, or the stored bill with the id. */
    static Page bill(String formId, String pk) throws Exception {
        Page page = new Page(formId, null, false);
        if (pk == null) {
            page.part("defaults").forEach(page::init);
            Store.session.forEach((k, v) -> {
                if (page.part("basedata").containsKey(k)) {
                    page.init(k, v);
                }
            });
            page.fire(p -> p.afterCreateNewData(new EventObject(page)));
        } else {
            page.data = new DynamicObject(Store.byId(entity(page.meta, formId), pk));
            page.part("basedata").keySet().stream().filter(page.data::containsKey).forEach(k -> page.init(k, page.data.get(k)));
        }
        page.fire(p -> p.afterBindData(new EventObject(page)));
        return page;
    }

    /** Opens the list of a form, with the page that opened it as parent, and applies its filter. */
    static Page list(String formId, String parentPageId) throws Exception {
        Page page = new Page(formId, parentPageId, true);
        page.controls.put("billlistap", new BillList());
        SetFilterEvent e = new SetFilterEvent();
        page.fire(p -> ((AbstractListPlugin) p).setFilter(e));
        e.customQFilters.add(e.specialDataPermQFilter);
        page.listed("list", entity(page.meta, formId), e.customQFilters);
        return page;
    }

    private void fire(Consumer<AbstractFormPlugin> event) {
        plugins.forEach(event);
    }

    private void listed(String name, String entity, List<QFilter> filters) {
        filters.removeIf(Objects::isNull);
        ui.put(name + " filter", filters);
        ui.put(name + " rows", Store.query(entity, filters.toArray(new QFilter[0])).stream()
                .map(DynamicObject::getPkValue).collect(Collectors.toList()));
    }

    private Object resolve(String key, Object value) {
        String entity = part("basedata").getString(key);
        return entity == null || value == null || value instanceof DynamicObject ? value : Store.byId(entity, value);
    }

    private void init(String key, Object value) {
        data.put(key, resolve(key, value));
    }

    private DynamicObject row(String key, Integer index) {
        String entry = part("entries").getString(key);
        if (entry == null) {
            return data;
        }
        DynamicObjectCollection rows = data.getDynamicObjectCollection(entry);
        int i = index == null ? getEntryCurrentRowIndex(entry) : index;
        while (rows.size() <= i) {
            rows.add(new DynamicObject());
        }
        return rows.get(i);
    }

    // IDataModel

    @Override
    public Object getValue(String key) {
        return row(key, null).get(key);
    }

    @Override
    public void setValue(String key, Object value) {
        setValue(key, value, null);
    }

    @Override
    public void setValue(String key, Object value, int row) {
        setValue(key, value, (Integer) row);
    }

    /** Sets a field (a basedata field by id) and fires propertyChanged only when the value changes. */
    private void setValue(String key, Object value, Integer index) {
        DynamicObject r = row(key, index);
        Object old = r.get(key);
        Object v = resolve(key, value);
        if (!Objects.equals(QFilter.norm(old), QFilter.norm(v))) {
            r.put(key, v);
            PropertyChangedArgs e = new PropertyChangedArgs(() -> key, new ChangeData(old, v));
            fire(p -> p.propertyChanged(e));
        }
    }

    @Override
    public int getEntryCurrentRowIndex(String entry) {
        return currentRows.getOrDefault(entry, 0);
    }

    @Override
    public DynamicObject getDataEntity() {
        return data;
    }

    @Override
    public DynamicObject getDataEntity(boolean includeEntries) {
        // The flag is ignored here, so the same bill, entry rows included, always comes back; on
        // the platform, passing true is what asks for the entry rows.
        return data;
    }

    // IFormView

    @Override
    public IDataModel getModel() {
        return this;
    }

    @Override
    public Control getControl(String key) {
        return controls.computeIfAbsent(key, k -> {
            String type = part("controls").getString(k);
            Control c = part("basedata").containsKey(k) ? new BasedataEdit()
                    : "combo".equals(type) ? new ComboEdit() : "button".equals(type) ? new Control() : new Label();
            c.setKey(k);
            return c;
        });
    }

    @Override
    public FormShowParameter getFormShowParameter() {
        return param;
    }

    @Override
    public IFormView getViewNoPlugin(String pageId) {
        // This stub hands back the page itself with its plugins attached, so a setValue made
        // through it still fires that page's propertyChanged handlers. The platform's no-plugin
        // view runs without calling them.
        return pageId == null ? null : PAGES.get(pageId);
    }

    @Override
    public void setVisible(Boolean visible, String... keys) {
        for (String k : keys) {
            ui.put("visible:" + k, visible);
        }
    }

    @Override
    public void setEnable(Boolean enable, int row, String... keys) {
        for (String k : keys) {
            ui.put("enable:" + k + "[" + row + "]", enable);
        }
    }

    @Override
    public void showErrorNotification(String message) {
        shown.add("error: " + message);
    }

    @Override
    public void showForm(FormShowParameter parameter) {
        // This stub only records the parameter in shown; no page is opened and no plugin of the
        // shown form runs, unlike the platform, which opens the form.
        shown.add(parameter);
    }

    // the user's actions, from the shell

    /** A user's edit of a field; on an entry row the row takes the focus first. */
    void edit(String key, Object value, Integer row) {
        if (row != null) {
            currentRows.put(part("entries").getString(key), row);
        }
        setValue(key, value, row);
    }

    void click(String key) {
        BeforeClickEvent e = new BeforeClickEvent(getControl(key));
        plugins.stream().filter(p -> p.clickKeys.contains(key)).forEach(p -> p.beforeClick(e));
        if (!e.isCancel()) {
            plugins.stream().filter(p -> p.clickKeys.contains(key)).forEach(p -> p.click(e));
        }
        shown.add("click " + key + (e.isCancel() ? ": cancelled" : ": done"));
    }

    /** Opens the F7 list of a basedata field, filtered by its listeners. */
    void f7(String key) {
        ListShowParameter list = new ListShowParameter();
        list.setFormId(part("basedata").getString(key));
        BeforeF7SelectEvent e = new BeforeF7SelectEvent(() -> key, list);
        ((BasedataEdit) getControl(key)).f7Listeners.forEach(l -> l.beforeF7Select(e));
        listed("f7 " + key, list.getFormId(), list.getListFilterParameter().getQFilters());
    }

    /** The host ran an operation with the given outcome; the plugins are told after it. */
    void operate(String key, boolean success) {
        AfterDoOperationEventArgs e = new AfterDoOperationEventArgs(key, new OperationResult(success, success ? "" : key + " failed"));
        fire(p -> p.afterDoOperation(e));
    }

    void select(List<Object> ids) {
        BillList list = (BillList) getControl("billlistap");
        list.getSelectedRows().clear();
        list.getSelectedRows().addAll(ids);
    }

    /** Opens a bill of the list. */
    void show(Object pk) {
        FormShowParameter bill = new FormShowParameter();
        bill.setFormId(param.getFormId());
        bill.setCustomParam("pkId", pk);
        BeforeShowBillFormEvent e = new BeforeShowBillFormEvent(bill);
        fire(p -> ((AbstractListPlugin) p).beforeShowBill(e));
        showForm(bill);
    }

    /** What a user sees: field values, labels, drop-downs, visibility, enable state, list results, what was shown. */
    public TreeMap<String, String> state() {
        TreeMap<String, String> s = new TreeMap<>();
        flat("", data, s);
        ui.forEach((k, v) -> s.put(k, String.valueOf(v)));
        controls.forEach((k, c) -> {
            if (c instanceof Label) {
                s.put("label:" + k, Objects.toString(((Label) c).getText(), ""));
            } else if (c instanceof ComboEdit) {
                s.put("combo:" + k, ((ComboEdit) c).getItems().toString());
            }
        });
        for (int i = 0; i < shown.size(); i++) {
            s.put("shown[" + i + "]", shown.get(i).toString());
        }
        return s;
    }

    private static void flat(String prefix, DynamicObject o, Map<String, String> s) {
        o.forEach((k, v) -> {
            if (v instanceof DynamicObjectCollection) {
                DynamicObjectCollection rows = (DynamicObjectCollection) v;
                for (int i = 0; i < rows.size(); i++) {
                    flat(prefix + k + "[" + i + "].", rows.get(i), s);
                }
            } else {
                s.put(prefix + k, String.valueOf(v instanceof DynamicObject ? ((DynamicObject) v).getPkValue() : v));
            }
        });
    }
}
