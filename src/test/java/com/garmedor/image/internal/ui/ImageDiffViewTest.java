package com.garmedor.image.internal.ui;

import static com.garmedor.image.internal.ImageDiffDocTest.png;
import static org.junit.jupiter.api.Assertions.*;

import com.garmedor.PrefKey;
import com.garmedor.PrefUtil;
import com.garmedor.image.internal.ImageDiffDoc;
import com.garmedor.script.Role;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ExpandBar;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.swt.widgets.Scrollable;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Widget;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ImageDiffViewTest {

    /**
     * This store is shared by all tests. close() resets every key so zoom, threshold and panner
     * settings do not carry into the next test.
     */
    private static final PreferenceStore PREFS = PrefUtil.getGlobalPrefs();

    @TempDir
    Path dir;
    private final Display display = Display.getDefault();
    private final List<Shell> shells = new ArrayList<>();
    private ImageDiffView view;
    private ImageActionsExpandable actions;

    @AfterEach
    void close() {
        shells.forEach(Shell::dispose);
        for (final PrefKey k : PrefKey.values()) {
            PREFS.setToDefault(k.toString());
        }
    }

    /** Opens a view on a REF image and a ONE image that differs by 5 in blue at 100..119. */
    private void openTwo() throws IOException {
        open(png(dir, "ref.png", 200, 150), block("one.png"));
    }

    private File block(final String name) throws IOException {
        // These are 20 x 20 pixels, each a triple of x, y and colour, placed at 100..119 in both
        // directions.
        final int[] pixels = new int[20 * 20 * 3];
        for (int i = 0; i < 400; i++) {
            pixels[i * 3] = 100 + i % 20;
            pixels[i * 3 + 1] = 100 + i / 20;
            pixels[i * 3 + 2] = 0xFF102035;
        }
        return png(dir, name, 200, 150, pixels);
    }

    private void open(final File... files) throws IOException {
        final Shell shell = new Shell(display);
        shells.add(shell);
        shell.setLayout(new FillLayout());
        view = new ImageDiffView(shell, SWT.NONE);
        view.setInput(new ImageDiffDoc(files));
        shell.setSize(900, 400);
        shell.open();
        flush();
        actions = find(view, ImageActionsExpandable.class).get(0);
    }

    /** Runs the event loop for a while: GTK paints on the ticks of its frame clock. */
    private void flush() {
        // The loop runs for a fixed 100 ms rather than until idle, because the frame clock can
        // deliver paints after the queue first runs empty.
        final long end = System.currentTimeMillis() + 100;
        while (System.currentTimeMillis() < end) {
            if (!display.readAndDispatch()) {
                Thread.onSpinWait();
            }
        }
    }

    private static <T> List<T> find(final Composite parent, final Class<T> type) {
        final List<T> rc = new ArrayList<>();
        for (final Control c : parent.getChildren()) {
            if (type.isInstance(c)) {
                rc.add(type.cast(c));
            }
            if (c instanceof Composite) {
                rc.addAll(find((Composite) c, type));
            }
        }
        return rc;
    }

    private void fire(final Widget w, final int type, final int x, final int y) {
        final Event e = new Event();
        e.x = x;
        e.y = y;
        // Synthesised events skip the platform, so the flush afterwards lets the resulting layout
        // and repaint finish before assertions.
        w.notifyListeners(type, e);
        flush();
    }

    private int pixel(final Role role, final int x, final int y) {
        // This copies one on-screen pixel of the pane into a 1 x 1 image. The palette lookup then
        // turns it into 0xRRGGBB for direct and indexed data alike.
        final Image img = new Image(display, 1, 1);
        final GC gc = new GC(view.scrollable(role));
        gc.copyArea(img, x, y);
        gc.dispose();
        final ImageData data = img.getImageData();
        img.dispose();
        final RGB rgb = data.palette.getRGB(data.getPixel(0, 0));
        return rgb.red << 16 | rgb.green << 8 | rgb.blue;
    }

    @Test
    void twoImagesSideBySideWithDifferencesMarked() throws IOException {
        openTwo();
        assertTrue(view.contentArea(Role.REF).getLocation().x < view.contentArea(Role.ONE).getLocation().x);
        assertFalse(view.contentArea(Role.TWO).getVisible());
        // Differing pixels are painted red in both panes, up to the block's last pixel at 119.
        // Column 99 lies outside the block and shows the image itself.
        assertEquals(0xFF0000, pixel(Role.ONE, 105, 105));
        assertEquals(0xFF0000, pixel(Role.REF, 119, 119));
        assertEquals(0x102030, pixel(Role.ONE, 99, 105));
        assertEquals("REF: ref.png  200 x 150\nONE: one.png  200 x 150",
            find(view, ImageInfoExpandable.class).get(0).info.getText());
    }

    @Test
    void threeImagesHaveThreePanes() throws IOException {
        open(png(dir, "1.png", 20, 20), png(dir, "2.png", 20, 20), png(dir, "3.png", 20, 20));
        final int one = view.contentArea(Role.ONE).getLocation().x;
        final int ref = view.contentArea(Role.REF).getLocation().x;
        assertTrue(view.contentArea(Role.TWO).getVisible());
        // Panes run ONE, REF, TWO from left to right.
        assertTrue(one < ref && ref < view.contentArea(Role.TWO).getLocation().x);
    }

    @Test
    void mainRejectsWrongArgumentsWithExitCode2() throws Exception {
        final File ok = png(dir, "ok.png", 2, 2);
        for (final String[] args : List.of(new String[] {ok.getPath()},
                new String[] {ok.getPath(), new File(dir.toFile(), "gone.png").getPath()})) {
            // This uses a separate JVM so the exit code can be seen from outside. Both a single
            // argument and a missing file must exit with 2 and print one stderr line.
            final List<String> cmd = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java")
                .toString(), "-cp", System.getProperty("java.class.path"), ImageDiffMain.class.getName()));
            cmd.addAll(List.of(args));
            final Process p = new ProcessBuilder(cmd).start();
            assertEquals(2, p.waitFor());
            final String err = new String(p.getErrorStream().readAllBytes());
            assertEquals(1, err.lines().count(), err);
            assertTrue(err.contains(args.length == 1 ? "got 1" : "gone.png"), err);
        }
    }

    @Test
    void zoomStepsPresetsAndFitFollowTheWindow() throws IOException {
        openTwo();
        assertEquals("Fit", actions.zoom.getText());
        // Fit is 100% for 200 x 150 in this window, so one step in gives 200% and a scroll range
        // of 400 px.
        fire(actions.zoomIn, SWT.Selection, 0, 0);
        assertEquals("200%", actions.zoom.getText());
        assertEquals(400, view.scrollable(Role.ONE).getHorizontalBar().getMaximum());
        fire(actions.zoomOut, SWT.Selection, 0, 0);
        fire(actions.zoomOut, SWT.Selection, 0, 0);
        assertEquals("50%", actions.zoom.getText());
        // Combo index 5 is the 400% preset. The zoom is stored as a fraction and read back by the
        // next view.
        actions.zoom.select(5);
        fire(actions.zoom, SWT.Selection, 0, 0);
        assertEquals("400%", actions.zoom.getText());
        assertEquals("4/1", PREFS.getString(PrefKey.I_ZOOM_FACTOR.toString()));
        open(png(dir, "a.png", 200, 150), png(dir, "b.png", 200, 150));
        assertEquals("400%", actions.zoom.getText(), "the zoom comes back at the next start");

        final ScrollBar bar = view.scrollable(Role.ONE).getHorizontalBar();
        view.getShell().setSize(500, 200);
        // In the smaller window, index 1 overflows the pane, while Fit at index 0 shrinks the
        // whole image into it.
        actions.zoom.select(1);
        fire(actions.zoom, SWT.Selection, 0, 0);
        assertTrue(bar.getThumb() < bar.getMaximum());
        actions.zoom.select(0);
        fire(actions.zoom, SWT.Selection, 0, 0);
        assertEquals(bar.getThumb(), bar.getMaximum(), "the fit shrinks the image into the smaller window");
    }

    @Test
    void thresholdSpinnerUnmarksSmallDifferences() throws IOException {
        openTwo();
        // A difference of exactly 5 in blue is no longer marked, so the threshold is inclusive and
        // the pane shows ONE's own colour.
        actions.threshold.setSelection(5);
        fire(actions.threshold, SWT.Selection, 0, 0);
        assertEquals(0x102035, pixel(Role.ONE, 105, 105));
        assertEquals(5, PREFS.getInt(PrefKey.I_THRESHOLD_FACTOR.toString()));
    }

    @Test
    void kindComboShowsDifferentOrEqualPixels() throws IOException {
        openTwo();
        // Index 1 paints equal pixels white and keeps the differing ones; index 2 does the
        // reverse.
        actions.kind.select(1);
        fire(actions.kind, SWT.Selection, 0, 0);
        assertEquals(0xFFFFFF, pixel(Role.ONE, 5, 5));
        assertEquals(0x102035, pixel(Role.ONE, 105, 105));
        actions.kind.select(2);
        fire(actions.kind, SWT.Selection, 0, 0);
        assertEquals(0x102030, pixel(Role.ONE, 5, 5));
        assertEquals(0xFFFFFF, pixel(Role.REF, 105, 105));
    }

    @Test
    void scrollingOnePaneScrollsAll() throws IOException {
        openTwo();
        actions.zoom.select(5);
        fire(actions.zoom, SWT.Selection, 0, 0);
        final Control[] children = view.getChildren();
        // The last child carries the scroll bar shared by all panes. Moving either it or a pane's
        // own bar moves every pane.
        final ScrollBar common = ((Scrollable) children[children.length - 1]).getVerticalBar();
        view.scrollable(Role.ONE).getVerticalBar().setSelection(100);
        fire(view.scrollable(Role.ONE).getVerticalBar(), SWT.Selection, 0, 0);
        assertEquals(100, view.contentArea(Role.REF).getMainRect().y);
        assertEquals(100, common.getSelection());
        common.setSelection(40);
        fire(common, SWT.Selection, 0, 0);
        assertEquals(40, view.contentArea(Role.REF).getMainRect().y);
        assertEquals(40, view.contentArea(Role.ONE).getMainRect().y);
    }

    @Test
    void pannerShowsMovesImagesAndUndocks() throws IOException {
        openTwo();
        final ImageContentArea ref = view.contentArea(Role.REF);
        final ImageContentArea one = view.contentArea(Role.ONE);
        assertFalse(one.panner.getVisible(), "the image fits");
        actions.zoom.select(5);
        fire(actions.zoom, SWT.Selection, 0, 0);
        assertTrue(ref.panner.getVisible() && one.panner.getVisible());
        // Preference changes take effect at once, without a flush.
        PREFS.setValue(PrefKey.I_SHOW_SINGLE_PANNER.toString(), true);
        assertFalse(ref.panner.getVisible());
        assertTrue(one.panner.getVisible());
        PREFS.setValue(PrefKey.I_SHOW_PANNER.toString(), false);
        assertFalse(one.panner.getVisible() || actions.panner.getSelection());
        actions.panner.setSelection(true);
        fire(actions.panner, SWT.Selection, 0, 0);
        assertTrue(one.panner.getVisible());

        fire(one.panner, SWT.MouseDown, 2, 12);
        fire(one.panner, SWT.MouseMove, 12, 12);
        fire(one.panner, SWT.MouseUp, 12, 12);
        assertEquals(50, ref.getMainRect().x, "10 panner pixels are 50 at 400%, five times the panner scale");

        actions.dockPanner.setSelection(false);
        fire(actions.dockPanner, SWT.Selection, 0, 0);
        final org.eclipse.swt.graphics.Point docked = one.panner.getLocation();
        // When undocked, dragging one panner moves both by the same offset, here 10 px to the
        // left.
        fire(one.panner, SWT.MouseDown, 150, 100);
        fire(one.panner, SWT.MouseMove, 140, 90);
        assertEquals(one.panner.getLocation(), ref.panner.getLocation());
        assertEquals(docked.x - 10, ref.panner.getLocation().x);

        open(png(dir, "wide.png", 2100, 3), png(dir, "wide2.png", 2100, 3));
        assertTrue(view.contentArea(Role.ONE).panner.getVisible(), "the panner paints a 3 px high image that its scale makes 0 px high");
    }

    @Test
    void draggingSashResizesPanes() throws IOException {
        openTwo();
        final int width = view.contentArea(Role.REF).getSize().x;
        final Control sash = find(view, ImageSash.class).get(0);
        fire(sash, SWT.MouseDown, 2, 0);
        fire(sash, SWT.MouseMove, 52, 0);
        // The 1 px tolerance allows for rounding in the layout.
        assertEquals(width + 50, view.contentArea(Role.REF).getSize().x, 1);
    }

    @Test
    void expandablesKeepTheirStateInPreferences() throws IOException {
        openTwo();
        final ExpandBar bar = find(actions, ExpandBar.class).get(0);
        final Event e = new Event();
        e.item = bar.getItem(0);
        // Collapse is synthesised directly on the bar. The handler both stores the state and
        // collapses the item.
        bar.notifyListeners(SWT.Collapse, e);
        assertFalse(PREFS.getBoolean(PrefKey.I_EXPAND_ACTIONS.toString()));
        assertFalse(bar.getItem(0).getExpanded());
    }
}
