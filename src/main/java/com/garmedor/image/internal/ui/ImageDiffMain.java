/*
 * Command-line entry: each argument becomes a File, and the files load into one ImageDiffDoc. An
 * ImageDiffView in a 1000 x 700 shell shows it while the SWT event loop runs until the shell is
 * closed, and the global preferences are saved afterwards.
 */
package com.garmedor.image.internal.ui;

import com.garmedor.PrefUtil;
import com.garmedor.image.internal.ImageDiffDoc;

import java.io.File;
import java.io.IOException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/** Starts the comparison of two or three image files. */
public final class ImageDiffMain {

    private ImageDiffMain() {}

    public static void main(final String[] args) throws IOException {
        final File[] files = new File[args.length];
        for (int i = 0; i < args.length; i++) {
            files[i] = new File(args[i]);
        }
        final ImageDiffDoc doc;
        try {
            doc = new ImageDiffDoc(files);
        } catch (final IOException | IllegalArgumentException e) {
            // A wrong file count and an unreadable file both end here with exit status 2, before
            // any display exists.
            System.err.println("Usage: ImageDiffMain IMAGE IMAGE [IMAGE]: " + e.getMessage());
            System.exit(2);
            // Never reached after exit, but lets the compiler treat doc as assigned below.
            return;
        }
        final Display display = new Display();
        final Shell shell = new Shell(display);
        shell.setText("Image diff");
        shell.setLayout(new FillLayout());
        new ImageDiffView(shell, SWT.NONE).setInput(doc);
        shell.setSize(1000, 700);
        shell.open();
        while (!shell.isDisposed()) {
            if (!display.readAndDispatch()) {
                display.sleep();
            }
        }
        display.dispose();
        PrefUtil.getGlobalPrefs().save();
    }
}
