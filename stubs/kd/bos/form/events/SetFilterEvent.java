// Stand-in for the host platform's event that sets a list's filters.
package kd.bos.form.events;

import java.util.ArrayList;
import java.util.List;

import kd.bos.orm.query.QFilter;

public class SetFilterEvent {
    public final List<QFilter> customQFilters = new ArrayList<>();
    public QFilter specialDataPermQFilter;

    public void addCustomQFilter(QFilter filter) {
        customQFilters.add(filter);
    }

    public void setSpecialDataPermQFilter(QFilter filter) {
        specialDataPermQFilter = filter;
    }
}
