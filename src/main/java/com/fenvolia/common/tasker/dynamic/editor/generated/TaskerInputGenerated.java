/*
 * A TaskerInput whose settings are set in code through setters rather than declared up front. Most
 * setters return this so calls can be chained. The editors read the string and bitmap settings
 * through the getters. Among the interface's int methods, only Order returns a set value; Hint,
 * Icon, Description, Name and DefaultValue return 0. Several flags are fixed: local and URL files
 * are allowed, while vibration, sound, screen, category, separator, hidden, multi-option and color
 * transparency are off.
 */
package com.fenvolia.common.tasker.dynamic.editor.generated;

import android.graphics.Bitmap;

import com.fenvolia.common.tasker.dynamic.TaskerInput;

import java.lang.annotation.Annotation;

public class TaskerInputGenerated implements TaskerInput {

    /**
     * Until a setter runs, every field keeps its Java default of null, false or 0.
     */
    private String defaultValue;
    private String description;
    private String hint;
    private String title;
    private boolean isAppName;
    private boolean isAppPackage;
    private int order;
    private boolean appCanBeSystem;
    private String[] options;
    private Bitmap icon;
    private boolean isFileIPack;
    private boolean isFileMultiple;
    private boolean isFile;
    private boolean isColor;
    private String fileType;

    public String getDefaultValue() {
        return defaultValue;
    }

    public TaskerInputGenerated setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public TaskerInputGenerated setDescription(String description) {
        this.description = description;
        return this;
    }

    public String getHint() {
        return hint;
    }

    public TaskerInputGenerated setHint(String hint) {
        this.hint = hint;
        return this;
    }

    /**
     * The editor uses this value as the preference title.
     */
    public String getTitle() {
        return title;
    }

    public TaskerInputGenerated setTitle(String title) {
        this.title = title;
        return this;
    }

    public boolean getIsAppName() {
        return isAppName;
    }

    public TaskerInputGenerated setIsAppName(boolean isAppName) {
        this.isAppName = isAppName;
        return this;
    }

    public boolean getIsAppPackage() {
        return isAppPackage;
    }

    public TaskerInputGenerated setIsAppPackage(boolean isAppPackage) {
        this.isAppPackage = isAppPackage;
        return this;
    }

    /**
     * Order() and getOrder() read the same field.
     */
    @Override
    public int Order() {
        return order;
    }

    public int getOrder() {
        return order;
    }

    public TaskerInputGenerated setOrder(int order) {
        this.order = order;
        return this;
    }

    /**
     * Returns void, unlike the other setters, so it cannot be chained.
     */
    public void setAppCanBeSystem(boolean appCanBeSystem) {
        this.appCanBeSystem = appCanBeSystem;
    }

    public boolean getAppCanBeSystem() {
        return appCanBeSystem;
    }

    /**
     * Never returns null. When no options were set, it returns a one-element array holding a fixed
     * marker string, while getOptions still returns the raw field.
     */
    @Override
    public String[] Options() {
        String[] options = getOptions();
        if (options == null) {
            return new String[] {"!)!$)=!\"/$)=/)!="};
        }
        return options;
    }

    @Override
    public String OptionsBlurb() {
        return null;
    }

    @Override
    public int Hint() {
        return 0;
    }

    public String[] getOptions() {
        return options;
    }

    public TaskerInputGenerated setOptions(String[] options) {
        this.options = options;
        return this;
    }

    /**
     * Generated inputs have no dynamic options source; options come only from setOptions.
     */
    @Override
    public String OptionsDynamic() {
        return null;
    }

    @Override
    public int Icon() {
        return 0;
    }

    public Bitmap getIcon() {
        return icon;
    }

    public TaskerInputGenerated setIcon(Bitmap icon) {
        this.icon = icon;
        return this;
    }

    /**
     * The text description comes from getDescription through TaskerFieldEditorGenerated, not from
     * this int.
     */
    @Override
    public int Description() {
        return 0;
    }

    /**
     * The title comes from getTitle, not from this int.
     */
    @Override
    public int Name() {
        return 0;
    }

    @Override
    public boolean IsFileIpack() {
        return isFileIPack();
    }

    /**
     * Local and URL sources are both always reported as allowed, whatever the other file flags
     * say.
     */
    @Override
    public boolean IsFileLocal() {
        return true;
    }

    @Override
    public boolean IsFileURL() {
        return true;
    }

    @Override
    public boolean IsFileMultiple() {
        return isFileMultiple();
    }

    @Override
    public boolean AppCanBeSystem() {
        return getAppCanBeSystem();
    }

    @Override
    public boolean IsAppName() {
        return getIsAppName();
    }

    @Override
    public boolean IsAppPackage() {
        return getIsAppPackage();
    }

    @Override
    public boolean IsVibration() {
        return false;
    }

    @Override
    public boolean IsSound() {
        return false;
    }

    @Override
    public int DefaultValue() {
        return 0;
    }

    @Override
    public boolean IsScreen() {
        return false;
    }

    @Override
    public String ObjectKey() {
        return null;
    }

    @Override
    public boolean IsFile() {
        return isFile();
    }

    public boolean isFile() {
        return isFile;
    }

    public boolean isFileMultiple() {
        return isFileMultiple;
    }

    public boolean isFileIPack() {
        return isFileIPack;
    }

    public TaskerInputGenerated setFile(boolean file) {
        isFile = file;
        return this;
    }

    public TaskerInputGenerated setFileMultiple(boolean fileMultiple) {
        isFileMultiple = fileMultiple;
        return this;
    }

    public TaskerInputGenerated setFileIPack(boolean fileIPack) {
        isFileIPack = fileIPack;
        return this;
    }

    @Override
    public boolean IsCategory() {
        return false;
    }

    public boolean isColor() {
        return isColor;
    }

    public TaskerInputGenerated setColor(boolean color) {
        isColor = color;
        return this;
    }

    @Override
    public boolean IsColor() {
        return isColor();
    }

    @Override
    public boolean HasColorTransparency() {
        return false;
    }

    public String getFileType() {
        return fileType;
    }

    public TaskerInputGenerated setFileType(String fileType) {
        this.fileType = fileType;
        return this;
    }

    @Override
    public String FileType() {
        return getFileType();
    }

    @Override
    public boolean IsSeparator() {
        return false;
    }

    @Override
    public String OnPrefChanged() {
        return null;
    }

    /**
     * No annotation type stands behind this object, so it returns null.
     */
    @Override
    public Class<? extends Annotation> annotationType() {
        return null;
    }

    @Override
    public boolean IsHidden() {
        return false;
    }

    /**
     * Always single-choice. The generated editor list in TaskerFieldEditors has no multi-option
     * editor either.
     */
    @Override
    public boolean IsOptionsMultiple() {
        return false;
    }
}
