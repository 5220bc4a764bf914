/*
 * Outer wrapper that holds the list of drivers without a valid license under the JSON key data.
 */
package com.zenlara.mentor.lite.network.model.liteMode;

public class NoValidLicenceRootModel {
    private NoValidLicenseDriverListModel data;

    public NoValidLicenceRootModel(NoValidLicenseDriverListModel data) {
        this.data = data;
    }

    public NoValidLicenseDriverListModel getData() {
        return data;
    }

    public void setData(NoValidLicenseDriverListModel data) {
        this.data = data;
    }
}
