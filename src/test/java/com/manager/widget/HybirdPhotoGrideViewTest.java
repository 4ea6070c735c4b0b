package com.manager.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** The photos of a property being published: the user adds and deletes them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HybirdPhotoGrideViewTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private String photo(String name) throws IOException {
        File file = folder.newFile(name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getPath();
    }

    @Test
    public void aDeletedPhotoLeavesTheList() throws IOException {
        HybirdPhotoGrideView grid = new HybirdPhotoGrideView(Robolectric.buildActivity(Activity.class).setup().get());
        grid.onFinishInflate();
        grid.addPhotoPath(photo("a.jpeg"), false);
        String second = photo("b.jpeg");
        grid.addPhotoPath(second, false);

        grid.deletePhoto(0);
        assertEquals(1, grid.getHousingPhotosList().size());
        assertEquals(second, grid.getHousingPhotosList().get(0).getPath2());
    }
}
