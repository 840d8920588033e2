package adhar.tool.xxvideodownloader.splashexit.modal;

/**
 * One promoted app from the app-list server: its name, the address of its icon and its store URL.
 */
public class AppList {

    private String appName;
    private String appImage;
    private String appUrl;

    public AppList(String appName, String appImage, String appUrl) {
        this.appName = appName;
        this.appImage = appImage;
        this.appUrl = appUrl;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppImage() {
        return appImage;
    }

    public String getAppUrl() {
        return appUrl;
    }
}
