/*
 * Stand-in for the maker's cc.thingamajig library, written for this project from the calls the
 * project makes.
 */
package cc.thingamajig.swt.util;

import cc.thingamajig.swt.controller.Application;
import cc.thingamajig.util.resources.ResourceCollection;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

/**
 * Images found through the resource folders. A missing or unreadable file gives JFace's missing
 * image.
 */
public class ImageCache extends ResourceCollection {

    private Map f_images = new HashMap();

    public ImageDescriptor getDescriptor(String name) {
        URL url = getResource(name);
        return (url == null) ? ImageDescriptor.getMissingImageDescriptor() : ImageDescriptor.createFromURL(url);
    }

    /**
     * The image is created on the application's display at first use and kept.
     */
    public Image get(String name) {
        Image image = (Image) f_images.get(name);
        if (image == null) {
            image = getDescriptor(name).createImage(Application.getInstance().getDisplay());
            f_images.put(name, image);
        }
        return image;
    }
}
