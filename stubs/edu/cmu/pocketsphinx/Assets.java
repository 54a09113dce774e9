/*
 * Stand-in for PocketSphinx for Android's Assets (its native code can't run here): copies the
 * app's speech assets (the en-us-ptm model folder, the .dic and .lm files) to app storage.
 */
package edu.cmu.pocketsphinx;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Assets {
    private final AssetManager assets;
    private final File syncDir;

    public Assets(Context context) {
        assets = context.getAssets();
        syncDir = new File(context.getFilesDir(), "sync");
    }

    /**
     * @return the folder that holds the copied speech assets
     */
    public File syncAssets() throws IOException {
        for (String name : assets.list("")) {
            if (name.startsWith("en-us-ptm") || name.endsWith(".dic") || name.endsWith(".lm")) {
                copy(name);
            }
        }
        return syncDir;
    }

    private void copy(String path) throws IOException {
        String[] children = assets.list(path);
        if (children != null && children.length > 0) {
            for (String child : children) {
                copy(path + "/" + child);
            }
            return;
        }
        File target = new File(syncDir, path);
        target.getParentFile().mkdirs();
        try (InputStream in = assets.open(path); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
    }
}
