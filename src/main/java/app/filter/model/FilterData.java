package app.filter.model;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

public class FilterData {

    /**
     * One entry of the filter list: the name shown under its preview and the filter it applies.
     */
    public static class FilterItem {
        public String name;
        public GPUImageFilter filter;

        public FilterItem(String name, GPUImageFilter filter) {
            this.name = name;
            this.filter = filter;
        }

        public String getName() {
            return name;
        }

        public GPUImageFilter getFilter() {
            return filter;
        }
    }
}
