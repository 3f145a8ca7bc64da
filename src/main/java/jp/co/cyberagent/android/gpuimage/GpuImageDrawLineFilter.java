/*
 * Empty GPUImageFilter subclass that adds nothing, so it behaves exactly like its parent.
 */
package jp.co.cyberagent.android.gpuimage;

public class GpuImageDrawLineFilter extends GPUImageFilter {
    
}
