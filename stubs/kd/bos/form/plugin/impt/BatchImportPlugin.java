// Stand-in for the host platform's import plugin base.
package kd.bos.form.plugin.impt;

import java.util.List;

import kd.bos.entity.plugin.ImportLogger;

public class BatchImportPlugin {
    protected ImportContext ctx;

    /** The host's import run: binds the context, then lets the plugin check the rows before saving. */
    public void importRows(String appId, List<ImportBillData> rows, ImportLogger logger) {
        ctx = new ImportContext(appId);
        beforeSave(rows, logger);
    }

    protected void beforeSave(List<ImportBillData> rowdatas, ImportLogger logger) {
    }

    /** The import's context. */
    public static class ImportContext {
        private final String appId;

        ImportContext(String appId) {
            this.appId = appId;
        }

        public String getFormShowParameterAppId() {
            return appId;
        }
    }
}
