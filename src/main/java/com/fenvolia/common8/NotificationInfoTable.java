/*
 * Lays out a table for a notification with RemoteViews. Texts are grouped into TableRows of
 * TableCells by column count, and each cell is inflated from a cell layout whose alignment, size
 * and click target are set through reflective RemoteViews setters. Helpers set or hide the icon
 * and text views, and the app singleton serves as the context throughout.
 */
package com.fenvolia.common8;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.fenvolia.common.App;
import com.fenvolia.common.Util;
import com.fenvolia.common.FileUtils;
import com.fenvolia.common.CollectionHelper;
import com.fenvolia.common.web.ImageManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class NotificationInfoTable extends NotificationInfo {
    public static class TableInfo{

    }

    /**
     * The cell list is created on the first getCells call, so getCells never returns null and
     * addCell works on a new row.
     */
    public static class TableRow{
        private ArrayList<TableCell> cells;

        public ArrayList<TableCell> getCells() {
            if(this.cells==null){
                this.cells=new ArrayList<TableCell>();
            }
            return this.cells;
        }

        public void addCell(TableCell cell){
            getCells().add(cell);
        }
    }

    public static class TableCell{

        /**
         * The setters return this, so a cell can be built in one chained expression, as
         * getForTable does.
         */
        private String text;
        private String secondaryText;
        private Integer color = null;
        private Integer textSize = null;
        private Integer padding = null;

        public String getText() {
            return text;
        }

        public TableCell setText(String text) {
            this.text = text;
            return this;
        }

        public TableCell setSecondaryText(String secondaryText) {
            this.secondaryText = secondaryText;
            return this;
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static NotificationInfo getForTable(TableInfo tableInfo) {
        Context context = App.getInstance();
        String packageName = context.getPackageName();

        // The collapsed and expanded layouts are inflated as separate RemoteViews from the app's
        // own package.
        RemoteViews defaultView = new RemoteViews(packageName, com.fenvolia.common.Layouts.tableNotification);
        RemoteViews bigView = new RemoteViews(packageName, com.fenvolia.common.Layouts.tableNotificationExpanded);

        throw null;
    }


    private static RemoteViews createCell(Context context, int height, int width, Alignment horizontalAlignment, int id, boolean autoHide, PendingIntent pendingIntent) {
        // A non-null pendingIntent selects the clickable cell layout; otherwise the plain one is
        // used.
        RemoteViews rowCell = new RemoteViews(context.getPackageName(), pendingIntent != null ? com.fenvolia.common.Layouts.cellClickable : com.fenvolia.common.Layouts.cell);
        // Only the view named by id is made visible here; other views in the cell keep the
        // visibility their layout gives them.
        rowCell.setViewVisibility(id, View.VISIBLE);
        if (autoHide) {
            // In auto-hide mode, only the container's gravity follows the alignment, and the cell
            // gets no fixed size.
            rowCell.setInt(com.fenvolia.common.MenuIds.cellContainer, "setGravity", horizontalAlignment.getGravity());
        } else {
            // Max, exact and min values are all set to the same numbers, so the view is pinned;
            // for example, width 120 and height 40 give a 120 by 40 pixel view that cannot grow or
            // shrink.
            rowCell.setInt(id, "setMaxHeight", height);
            rowCell.setInt(id, "setMaxWidth", width);
            rowCell.setInt(id, "setHeight", height);
            rowCell.setInt(id, "setWidth", width);
            rowCell.setInt(id, "setMinHeight", height);
            rowCell.setInt(id, "setMinWidth", width);
        }

        if (pendingIntent != null)
            rowCell.setOnClickPendingIntent(com.fenvolia.common.MenuIds.cellContainer, pendingIntent);
        return rowCell;
    }

    private static void setBackgroundColor(RemoteViews notification, TableInfo info) {
        throw null;
    }

    private static Bitmap setIcon(App context, RemoteViews notification, String imageURL, Bitmap bitmapFromGoogle, int imageWidth, int imageHeight, PendingIntent pendingIntent) {
        int id = com.fenvolia.common.MenuIds.icon;
        // An empty URL hides the icon; otherwise a passed-in bitmap is used, and the image is
        // fetched by URL at the given size only when that bitmap is null.
        if (Util.isNullOrEmpty(imageURL)) {
            notification.setViewVisibility(id, View.GONE);
        } else {
            if (bitmapFromGoogle == null)
                bitmapFromGoogle = ImageManager.getImage(context, imageURL, imageWidth, imageHeight);
            notification.setImageViewBitmap(id, bitmapFromGoogle);
        }
        // The click intent is attached even when the icon has been hidden.
        if (pendingIntent != null)
            notification.setOnClickPendingIntent(id, pendingIntent);
        // Returns the bitmap actually shown, or the caller's value when the URL is empty, so the
        // caller can reuse it instead of fetching again.
        return bitmapFromGoogle;
    }

    private static void setText(RemoteViews notification, Integer textColor, Integer textSize, CharSequence text, int id) {
        // The full text is also used as the displayed text.
        setText(notification, textColor, textSize, text, id, text);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private static void setText(RemoteViews notification, Integer textColor, Integer textSize, CharSequence text, int id, CharSequence textShort) {
        // The emptiness check is on text, but textShort is what gets displayed, so an empty text
        // hides the view even when textShort has content.
        if (Util.isEmpty(text))
            notification.setViewVisibility(id, View.GONE);
        else {
            notification.setTextViewText(id, textShort);
            if (textColor != null)
                notification.setTextColor(id, textColor);
            // Sizes are in SP, so 14 means 14sp; below Jelly Bean the size is skipped and the
            // layout's size is kept.
            if (textSize != null && ApiLevel.isApiAtLeast(Build.VERSION_CODES.JELLY_BEAN))
                notification.setTextViewTextSize(id, TypedValue.COMPLEX_UNIT_SP, textSize);
        }
    }

    private static int getElementToShowResId(String id, Alignment horizontalAlignment, boolean autoHide) {
        // Auto-hide always selects textAutoHide; otherwise Right and Center pick their own views,
        // and every other alignment keeps textLeft.
        int resId = com.fenvolia.common.MenuIds.textLeft;
        if (!autoHide) {
            switch (horizontalAlignment) {
                case Right:
                    resId = com.fenvolia.common.MenuIds.textRight;
                    break;
                case Center:
                    resId = com.fenvolia.common.MenuIds.textCenter;
                    break;
            }
        } else {
            resId = com.fenvolia.common.MenuIds.textAutoHide;
        }
        return resId;
    }

    private static void setTexts(RemoteViews notification, TableInfo info) {
        throw null;
    }

    public static NotificationInfo getForTable(TableInfo info, int columns, String[] texts, String[] textsSecondary) {
        // Passes null for autoHide, which the next overload treats as false.
        return getForTable(info, columns, texts, textsSecondary, null);
    }

    public static NotificationInfo getForTable(TableInfo info, int columns, String[] texts, String[] textsSecondary, Boolean autoHide) {
        if(autoHide == null){
            autoHide = false;
        }
        TableRow newRow = null;
        for (int i = 0; i < texts.length; i++) {
            String text = texts[i];
            // A shorter textsSecondary leaves the extra cells without secondary text; for example,
            // with 5 texts and 3 secondaries, cells 3 and 4 get null.
            String secondaryText = textsSecondary.length > i ? textsSecondary[i] : null;
            // columns must be positive, since zero makes this modulo throw ArithmeticException;
            // with 3 columns, i from 0 to 5 gives 0,1,2,0,1,2, so rows begin at i 0 and 3.
            int column = i % columns;
            if (autoHide) {
                throw null;
            }
            if (column == 0) {
                newRow = new TableRow();
                throw null;
            }
            // The cell joins the row created at the most recent column-0 index.
            newRow.addCell(new TableCell().setText(text).setSecondaryText(secondaryText));
        }
        throw null;
    }

    private static RemoteViews createRow(Context context) {
        // Each call inflates a new, empty row from the tableRow layout.
        return new RemoteViews(context.getPackageName(), com.fenvolia.common.Layouts.tableRow);
    }

    private static void findAutoSizes(TableInfo info) {
        // The TextView is created on the app context only to obtain its TextPaint.
        TextView textView = new TextView(App.getInstance());
        Rect bounds = new Rect();
        TextPaint textPaint = textView.getPaint();

        // Keyed by String with Rect values, for reuse across lookups of the same key.
        Map<String, Rect> boundsCache = new HashMap<>();
        throw null;
    }

    private static String joinCellTexts(TableRow row) throws Exception {
        // Joins with single spaces the texts of the cells that FileUtils.isRemoteOrLocal does not
        // flag; for example, cells "a", "x" and "b" give "a b" when only "x" is flagged.
        return Util.join(CollectionHelper.filter(row.getCells(), cell -> isNotRemoteOrLocal(cell)), " ", TableCell::getText);
    }

    private static Boolean isNotRemoteOrLocal(TableCell cell) throws Exception {
        // Negates FileUtils.isRemoteOrLocal for the cell's text and boxes the result, which the
        // filter in joinCellTexts uses to keep a cell.
        return !(FileUtils.isRemoteOrLocal(cell.getText()));
    }

    private NotificationInfoTable() {
        // Private, so only this class creates instances, always on the app singleton context.
        super(App.getInstance());
    }
}
