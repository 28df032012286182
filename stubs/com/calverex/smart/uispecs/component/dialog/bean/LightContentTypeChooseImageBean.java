// Stand-in for the maker's UI kit (uispecs): the images an icon chooser dialog offers.
package com.calverex.smart.uispecs.component.dialog.bean;

public class LightContentTypeChooseImageBean {
    private String[] imageUris = new String[0];
    private String[] selectedUris = new String[0];
    private boolean big;
    private boolean needColorFilter;

    public String[] getImageUris() {
        return imageUris;
    }

    public void setImageUris(String[] imageUris) {
        this.imageUris = imageUris;
    }

    public String[] getSelectedUris() {
        return selectedUris;
    }

    public void setSelectedUris(String[] selectedUris) {
        this.selectedUris = selectedUris;
    }

    public boolean isBig() {
        return big;
    }

    public void setBig(boolean big) {
        this.big = big;
    }

    public boolean isNeedColorFilter() {
        return needColorFilter;
    }

    public void setNeedColorFilter(boolean needColorFilter) {
        this.needColorFilter = needColorFilter;
    }
}
