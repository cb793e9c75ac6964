// Stand-in for the host platform's import log: one line per logged row.
package kd.bos.entity.plugin;

import java.util.ArrayList;
import java.util.List;

public class ImportLogger {
    public final List<String> lines = new ArrayList<>();

    public ImportLogger log(Integer row, String message) {
        lines.add("row " + row + ": " + message);
        return this;
    }

    public ImportLogger fail() {
        lines.set(lines.size() - 1, lines.get(lines.size() - 1) + " [failed]");
        return this;
    }
}
