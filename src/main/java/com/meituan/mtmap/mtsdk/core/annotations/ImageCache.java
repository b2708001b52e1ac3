/*
 * Reference-counts bitmap descriptors registered with the native map. retain() uploads an image
 * only on its first use. On the last reference, release() parks the image in a queue of up to 50
 * instead of removing it, so an image retained again soon is taken back without a new upload. The
 * oldest parked image is removed from the native map only when the queue is full, and clear()
 * removes every counted and parked image.
 */
package com.meituan.mtmap.mtsdk.core.annotations;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.meituan.mtmap.mtsdk.api.model.BitmapDescriptor;
import com.meituan.mtmap.mtsdk.core.interfaces.IMapView;
import com.meituan.mtmap.mtsdk.core.utils.CustomLinkedBlockingQueue;

import java.nio.ByteBuffer;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;

final class ImageCache {
    /**
     * Holds only images with at least one live reference; a parked image is in pendingQueue and
     * absent here.
     */
    private Map<BitmapDescriptor, Integer> refCounts;
    private Queue<BitmapDescriptor> pendingQueue = new ArrayBlockingQueue<>(50);
    private IMapView mapView;

    ImageCache(IMapView mapView) {
        this.mapView = mapView;
        refCounts = new LinkedHashMap<>();
    }

    public void retain(BitmapDescriptor newImage) {
        if (newImage == null) return;
        Integer count = refCounts.get(newImage);
        if (count == null) {
            // A parked image is still registered natively, so taking it out of the queue avoids a
            // second upload.
            if (!pendingQueue.remove(newImage)) {
                addImage(newImage);
            }
            refCounts.put(newImage, 1);
        } else {
            refCounts.put(newImage, count + 1);
        }
    }

    public void release(BitmapDescriptor usedImage) {
        if (usedImage == null) return;
        Integer count = refCounts.get(usedImage);
        // Releasing an image that has no count is ignored.
        if (count != null && count == 1) {
            // keep recently released images; evict the oldest when the queue is full
            if (!pendingQueue.offer(usedImage)) {
                BitmapDescriptor obsoleteImage = pendingQueue.poll();
                if (obsoleteImage != null) {
                    removeImage(obsoleteImage);
                }
                pendingQueue.offer(usedImage);
            }

            refCounts.remove(usedImage);
        } else if (count != null) {
            refCounts.put(usedImage, count - 1);
        }
    }

    private void addImage(@NonNull final BitmapDescriptor descriptor) {
        final Bitmap bitmap = descriptor.getBitmap();
        // A density of 0 is treated as 160, giving a ratio of 1; a density of 480 gives 3.0.
        final float density = bitmap.getDensity() == 0 ? 160 : (float) bitmap.getDensity();
        final float devicePixelRatio = density / 160.0F;
        // Pixels are copied on the calling thread, and the upload then runs on the main thread.
        final ByteBuffer pixels = ByteBuffer.allocate(bitmap.getRowBytes() * bitmap.getHeight());
        bitmap.copyPixelsToBuffer(pixels);

        final CustomLinkedBlockingQueue<String> result = new CustomLinkedBlockingQueue<String>(1);
        mapView.postToMainThread(result, new Runnable() {
            @Override
            public void run() {
                if (mapView != null && mapView.getNativeMap() != null) {
                    mapView.getNativeMap().addImage(descriptor.getId(), descriptor.getWidth(), descriptor.getHeight(), devicePixelRatio, pixels.array());
                }
                // The put runs whether or not the native map was available, so the one-slot result
                // always receives a value.
                result.put("");
            }
        });
    }

    private void removeImage(@NonNull BitmapDescriptor descriptor) {
        if (!mapView.isDestroyed()) {
            mapView.getNativeMap().removeImage(descriptor.getId());
        }
    }

    void clear() {
        for (BitmapDescriptor image : refCounts.keySet()) {
            removeImage(image);
        }

        while (true) {
            BitmapDescriptor descriptor = pendingQueue.poll();
            if (descriptor != null) {
                removeImage(descriptor);
            } else {
                break;
            }
        }

        refCounts.clear();
    }
}
