// Stand-in for the host platform's client: a command shell that opens forms and passes a user's actions to their plugins.
package standin;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.ImportLogger;
import kd.bos.form.plugin.impt.BatchImportPlugin;
import kd.bos.form.plugin.impt.ImportBillData;
import kd.fi.cas.formplugin.helper.SysParamServiceHelper;

public class Shell {
    private final PrintStream out;
    private Page page;
    private Page bill;

    public Shell(PrintStream out) {
        this.out = out;
    }

    /** Runs the commands of the file named, or of standard input. */
    public static void main(String[] args) throws Exception {
        Shell shell = new Shell(System.out);
        try (BufferedReader in = new BufferedReader(args.length > 0 ? new FileReader(args[0]) : new InputStreamReader(System.in))) {
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                shell.run(line);
            }
        }
    }

    /** The page the last command worked on. */
    public Page page() {
        return page;
    }

    /** Runs one command line and prints what it changed on the page; an exception is printed. */
    public void run(String line) {
        String[] a = line.trim().split("\\s+");
        if (a[0].isEmpty() || a[0].startsWith("#")) {
            return;
        }
        out.println("> " + line.trim());
        Page before = page;
        Map<String, String> old = page == null ? Map.of() : page.state();
        try {
            exec(a);
        } catch (Exception e) {
            out.println("  exception: " + e);
        }
        if (page != null) {
            Map<String, String> was = page == before ? old : Map.of();
            page.state().forEach((k, v) -> {
                if (!Objects.equals(v, was.get(k))) {
                    out.println("  " + k + " = " + v);
                }
            });
        }
    }

    private void exec(String[] a) throws Exception {
        switch (a[0]) {
            case "data":
                Store.load(a[1]);
                break;
            case "open":
                page = bill = Page.bill(a[1], a.length > 2 ? a[2] : null);
                break;
            case "list":
                page = Page.list(a[1], bill == null ? null : bill.id);
                break;
            case "set":
                page.edit(a[1], "null".equals(a[2]) ? null : a[2], a.length > 3 ? Integer.valueOf(a[3]) : null);
                break;
            case "click":
                page.click(a[1]);
                break;
            case "f7":
                page.f7(a[1]);
                break;
            case "op":
                page.operate(a[1], a.length < 3 || !"fail".equals(a[2]));
                break;
            case "select":
                page.select(Arrays.stream(a, 1, a.length).map(Long::valueOf).collect(Collectors.toList()));
                break;
            case "show":
                page.show(Long.valueOf(a[1]));
                break;
            case "import":
                importRows(a[1], a[2]);
                break;
            case "params":
                out.println("  " + SysParamServiceHelper.getCASParamByOrgIds(
                        Arrays.stream(a, 1, a.length).map(Long::valueOf).collect(Collectors.toList())));
                break;
            case "param":
                out.println("  " + SysParamServiceHelper.getCASParamByOrgIds(Long.valueOf(a[1]), a[2]));
                break;
            default:
                throw new IllegalArgumentException("unknown command " + a[0]);
        }
    }

    /** The host's import: the file's rows go through the form's import plugins, then the rows left are saved. */
    private void importRows(String formId, String file) throws Exception {
        JSONObject meta = Page.meta(formId);
        JSONArray rows = JSON.parseArray(Files.readString(Path.of(file)));
        List<ImportBillData> data = new ArrayList<>();
        for (int i = 0; i < rows.size(); i++) {
            data.add(new ImportBillData(rows.getJSONObject(i), i + 1));
        }
        ImportLogger logger = new ImportLogger();
        for (Object p : Page.plugins(meta)) {
            if (p instanceof BatchImportPlugin) {
                ((BatchImportPlugin) p).importRows(meta.getString("app"), data, logger);
            }
        }
        logger.lines.forEach(l -> out.println("  " + l));
        for (ImportBillData d : data) {
            DynamicObject row = (DynamicObject) Store.convert(d.getData());
            Store.rows(Page.entity(meta, formId)).add(row);
            out.println("  saved row " + d.getStartIndex() + ": " + row);
        }
    }
}
