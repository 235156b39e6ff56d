/*
 * Reads the bundled data.xls from assets with the jxl library and turns each row of its first
 * sheet into an ExcleModel built from columns 0 to 2: province, city and net name. Each call
 * builds the list from scratch and returns it. The same list is also stored in a static field,
 * which every call replaces. Read errors are printed and swallowed, so callers get whatever rows
 * were read before the failure, possibly none.
 */
package com.zalrenex.publicFile.utils;

import android.content.Context;
import android.content.res.AssetManager;

import com.zalrenex.publicFile.enity.ExcleModel;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;
import jxl.read.biff.BiffException;

public class ExcelPullUtil {
    /**
     * Shared across all calls; a later call replaces it, so callers holding an earlier result keep
     * the old list.
     */
    private static List<ExcleModel> list;

    // 从 assets/data.xls 读取省、市、网点名称
    public static List<ExcleModel> getNetnameList(Context context) {

        list = new ArrayList<ExcleModel>();
        AssetManager am = context.getAssets();
        InputStream is = null;
        try {
            is = am.open("data.xls");
            Workbook book = Workbook.getWorkbook(is);
            Sheet sheet = book.getSheet(0);
            int rows = sheet.getRows();
            // Starts at row 0, so a header row, if the sheet has one, becomes an entry like any
            // other.
            for (int i = 0; i < rows; i++) {
                Cell c1 = sheet.getCell(0, i);
                Cell c2 = sheet.getCell(1, i);
                Cell c3 = sheet.getCell(2, i);

                ExcleModel excleModel = new ExcleModel();
                excleModel.setProvince(c1.getContents());
                excleModel.setCity(c2.getContents());
                excleModel.setNetname(c3.getContents());

                list.add(excleModel);
            }
            // Skipped if an exception is thrown above; the asset stream is still closed in
            // finally.
            book.close();

        } catch (BiffException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return list;
    }


}
