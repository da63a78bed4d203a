package app.barcode;

import com.fenvolia.common.tasker.TaskerVariable;

/**
 * What the generate action returns to Tasker: the QR image's address and, once downloaded, its
 * file.
 */
public class BarcodeVariables {
    /**
     * The Name values are the variable names returned; both stay null until set.
     */
    @TaskerVariable(Name = "url", Label = "Barcode Image Url")
    private String barcodeUrl;
    @TaskerVariable(Name = "file", Label = "Barcode Image File")
    private String barcodePath;

    public void setBarcodeUrl(String barcodeUrl) {
        this.barcodeUrl = barcodeUrl;
    }

    public void setBarcodePath(String barcodePath) {
        this.barcodePath = barcodePath;
    }
}
