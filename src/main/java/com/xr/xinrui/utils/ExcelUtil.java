/*
 * Writes .xls files with the jxl library. One call creates the file with a bold header row on
 * sheet 0. The other reopens the file and appends rows below whatever rows that sheet already
 * holds. Both calls use the same UTF-8 workbook settings and the null-tolerant close helper. Both
 * log failures instead of throwing, so a caller cannot tell from the call whether anything was
 * written.
 */
package com.xr.xinrui.utils;

import android.content.Context;

import com.blankj.utilcode.util.LogUtils;

import java.io.File;
import java.util.List;

import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

/**
 * 导出 Excel（.xls）：先 initExcel 建表写表头，再 writeObjListToExcel 追加数据行，均同步写完
 */
public class ExcelUtil {

    private static final String UTF8_ENCODING = "UTF-8";

    /**
     * 新建表格文件，第一行写表头
     */
    public static void initExcel(String filePath, String[] colName) {
        WritableWorkbook workbook = null;
        try {
            File file = new File(filePath);
            // getParentFile is null for a bare file name, so directories are created only when the
            // path has a parent.
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            workbook = Workbook.createWorkbook(file, settings());
            WritableSheet sheet = workbook.createSheet("Sheet1", 0);
            WritableCellFormat titleFormat = new WritableCellFormat(new WritableFont(WritableFont.ARIAL, 12, WritableFont.BOLD));
            for (int col = 0; col < colName.length; col++) {
                sheet.addCell(new Label(col, 0, colName[col], titleFormat));
                // Every header column gets width 20, in jxl's character-based column units; data
                // columns beyond the header keep the default width.
                sheet.setColumnView(col, 20);
            }
            workbook.write();
        } catch (Exception e) {
            LogUtils.e("initExcel", e);
        } finally {
            close(workbook);
        }
    }

    /**
     * 在表头之后追加数据，每个内层列表为一行
     */
    public static void writeObjListToExcel(Context context, List<List<String>> objList, String filePath) {
        if (objList == null) {
            return;
        }
        WritableWorkbook writebook = null;
        try {
            File file = new File(filePath);
            // jxl cannot edit a file in place: the existing file is read, a writable copy aimed at
            // the same file is made from it, and the read-only workbook is closed before the copy
            // is written over the file.
            Workbook workbook = Workbook.getWorkbook(file, settings());
            writebook = Workbook.createWorkbook(file, workbook, settings());
            workbook.close();
            WritableSheet sheet = writebook.getSheet(0);
            // getRows counts the header, so right after initExcel the first data row lands at row
            // 1; e.g. if 3 data rows were appended earlier, rows now start at row 4.
            int start = sheet.getRows();
            for (int row = 0; row < objList.size(); row++) {
                List<String> list = objList.get(row);
                for (int col = 0; col < list.size(); col++) {
                    String value = list.get(col);
                    // Null values become empty cells, and inner lists may differ in length, so
                    // rows can have different widths.
                    sheet.addCell(new Label(col, start + row, value == null ? "" : value));
                }
            }
            writebook.write();
        } catch (Exception e) {
            LogUtils.e("writeObjListToExcel", e);
        } finally {
            close(writebook);
        }
    }

    private static WorkbookSettings settings() {
        WorkbookSettings setting = new WorkbookSettings();
        setting.setEncoding(UTF8_ENCODING);
        return setting;
    }

    /**
     * A null workbook means creation failed earlier, so there is nothing to close.
     */
    private static void close(WritableWorkbook workbook) {
        if (workbook == null) return;
        try {
            workbook.close();
        } catch (Exception e) {
            LogUtils.e("closeExcel", e);
        }
    }
}
