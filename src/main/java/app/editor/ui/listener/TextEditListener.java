/*
 * Callback interface that hands its listener a selected GPUImageFilter.
 */
package app.editor.ui.listener;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

public interface TextEditListener {

    void onFilterSelected(GPUImageFilter filter);
}
