package com.fenvolia.common;

/**
 * View and menu item ids that the library looks up.
 */
public class MenuIds {
    public static final int actionsRecycler = R.id.actionsRecycler;
    public static final int actionsTitle = R.id.actionsTitle;
    public static final int adsList = R.id.adsList;
    public static final int bottomSheet = R.id.bottomSheet;
    public static final int close = R.id.close;
    public static final int complete = R.id.complete;
    public static final int dontShowAgain = R.id.dontShowAgain;
    public static final int editSearch = R.id.editSearch;
    public static final int frameItem = R.id.frameItem;
    public static final int header = R.id.header;
    public static final int imageIcon = R.id.imageIcon;
    public static final int imageItem = R.id.imageItem;
    public static final int imageThumbnail = R.id.imageThumbnail;
    public static final int listItems = R.id.listItems;
    public static final int listLogs = R.id.listLogs;
    public static final int menuClear = R.id.menuClear;
    public static final int menuCopy = R.id.menuCopy;
    public static final int menuToggle = R.id.menuToggle;
    public static final int message = R.id.message;
    public static final int recycler = R.id.recyclerView;
    public static final int recyclerView = R.id.recyclerView;
    public static final int showLoading = R.id.showLoading;
    public static final int spinnerCategory = R.id.spinnerCategory;
    public static final int swipeRefresh = R.id.swipeRefresh;
    public static final int textDate = R.id.textDate;
    public static final int textDescription = R.id.textDescription;
    public static final int textMessage = R.id.textMessage;
    public static final int textName = R.id.textName;
    public static final int toggleListMode = R.id.toggleListMode;
    public static final int webView = R.id.webView;
}
