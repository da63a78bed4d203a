/*
 * Classifies a path string by its prefix and resolves it to a local path and, where one applies, a
 * File. The three-argument constructor chooses the branch. The two-argument constructor derives
 * the local name for the http branch through fileNameOf. An http path maps to a file under the
 * app's files directory, so exists and isInAppFiles test that local copy and not the remote
 * source.
 */
package com.fenvolia.common;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.util.List;
import java.util.UUID;

public class FileSource {
    private boolean httpScheme;
    private boolean fileScheme;
    private boolean plainPath;
    /**
     * Set only in the file, http and plain-path branches; it stays null otherwise.
     */
    private File file;
    private String path;
    private Context context;

    public boolean exists(){
        return (file != null && file.exists()) || (getPath() != null && (getPath().startsWith("content://")));
    }

    public FileSource(Context context, String path){
        this(context, path, fileNameOf(path));
    }

    public static String fileNameOf(String path){
        if (path!= null){
            Uri uri = Uri.parse(path);
            List<String> pathSegments = uri.getPathSegments();
            if (pathSegments != null && pathSegments.size() > 0) return pathSegments.get(pathSegments.size() - 1);
            String encodedQuery = uri.getEncodedQuery();
            if (Util.isNotEmpty(encodedQuery)) return encodedQuery;
            return UUID.randomUUID().toString();
        }else{
            return null;
        }
    }

    /**
     * The prefix tests are plain startsWith checks tried in order, so any path beginning with file
     * or http takes those branches first. httpPath is read only in the http branch. A null path
     * leaves every flag false and path null.
     */
    public FileSource(Context context, String path, String httpPath){
        super();
        this.context = context;
        if (path == null) return;
        if(path.startsWith("file")) {
            fileScheme = true;
            this.path = FileUtils.stripFileScheme(path);
            this.file = new File(this.path);
        }else if (path.startsWith("http")){
            httpScheme = true;
            // The local path is the files directory joined with httpPath, not with the URL itself.
            this.path = toInternalPath(httpPath);
            this.file = new File(this.path);
        }else if (path.startsWith("android.resource")){
            setAndroidResource(true);
            this.path = path;
        }else if (path.startsWith("app-icon")){
            setAppIcon(true);
            // Removes the app-icon: marker and keeps the rest as the path.
            this.path = path.replace("app-icon:", "");
        }else if (path.startsWith("icon-pack")){
            setIconPack(true);
            this.path = path;
        }else if (path.startsWith("content") && path.contains("contact")){
            setContact(true);
            this.path = path;
        }else{
            plainPath = true;
            this.path = path;
            this.file = new File(this.path);
        }
    }

    public static String internalPath(Context context, String path) {
        // A plain string join, so a name that contains slashes yields a nested path.
        return context.getFilesDir() + "/" + path;
    }

    private String toInternalPath(String httpPath) {
        return internalPath(context, httpPath);
    }

    public String getPath() {
        return path;
    }

    public boolean isInAppFiles() {
        // exists() must hold first, which also ensures path is non-null before startsWith is
        // called.
        return exists() && path.startsWith(context.getFilesDir().toString());
    }

    public boolean isHttp() {
        return httpScheme;
    }

    public boolean isAndroidResource() {
        return androidResource;
    }

    private boolean androidResource;

    private boolean appIcon;
    private boolean iconPack;
    private boolean contact;

    public boolean isAppIcon() {
        return appIcon;
    }

    public void setAndroidResource(boolean androidResource) {
        this.androidResource = androidResource;
    }

    public void setAppIcon(boolean appIcon) {
        this.appIcon = appIcon;
    }

    public void setContact(boolean contact) {
        this.contact = contact;
    }

    public void setIconPack(boolean iconPack) {
        this.iconPack = iconPack;
    }

    public boolean isIconPack() {
        return iconPack;
    }
}
