/*
 * Shows two or three images side by side, one content area per role, each with a main canvas and a
 * small panner view. Each area draws its tiles through one of two render providers that differ
 * only in their scale. Zoom is held as a requested zoom (zoomView) and a resolved zoom with a
 * concrete scale (zoomReal); updateRealZoom turns one into the other, saves it to the input's
 * preferences, then resizes each area and its scroll bars. UI components act through the inner
 * facade, which leads to setZoom, setThreshold, setDeltaKind or direct content-area updates.
 * Threshold and pixel kind are shared state read on every tile request, so changing either
 * refreshes the content areas.
 */
package com.garmedor.image.internal.ui;

import com.garmedor.Delta;
import com.garmedor.PrefKey;
import com.garmedor.PrefUtil;
import com.garmedor.Relation;
import com.garmedor.image.internal.Context;
import com.garmedor.image.internal.IImageProvider;
import com.garmedor.image.internal.ITileList;
import com.garmedor.image.internal.ITileListener;
import com.garmedor.image.internal.ImageDiffDoc;
import com.garmedor.image.internal.ImageDoc;
import com.garmedor.image.internal.ImageInfo;
import com.garmedor.image.internal.Scale;
import com.garmedor.image.internal.common.GeomUtil;
import com.garmedor.image.internal.common.operation.ImageDeltaKind;
import com.garmedor.script.Role;
import com.garmedor.ui.ContentArea;
import com.garmedor.ui.DiffView;
import com.garmedor.ui.Sash;
import com.deltopia.interfaces.IMvcModel;
import com.deltopia.ui.Direction;
import com.deltopia.util.OS;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.swt.widgets.Scrollable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class ImageDiffView extends DiffView {

    private static final Logger LOG = LoggerFactory.getLogger(ImageDiffView.class);

    private ImageDashboardCenter     dbCenter;
    /**
     * Only stored here and reported by shouldDockPanner; it starts out docked.
     */
    private boolean                  dockPanner = true;
    /**
     * Selects which provider the input hands out per role, so changing it swaps the image each
     * area renders.
     */
    private ImageDeltaKind           dType = ImageDeltaKind.ALL;
    private final ImageFacade        facade;
    private final MainRenderProvider mainProvider;
    private final PannerRenderProvider pannerProvider;
    /**
     * When true, showPanner lets only one panner appear: the first role, in reversed role order,
     * whose canvas has an image.
     */
    private boolean                  singlePanner;
    /**
     * Kept within 0..255 by setThreshold, loaded from the input preferences when new input
     * arrives, and copied into the Context of every tile request.
     */
    private int                      threshold;
    /**
     * True until the first updateRealZoom on non-empty input reads the zoom from preferences;
     * after that updateRealZoom writes zoomView back to preferences instead.
     */
    private boolean                  zoomFromPrefs = true;
    /**
     * Null until resolved, and reset to null whenever a canvas has no size yet; when set it is
     * built from a concrete Scale.
     */
    private Zoom                     zoomReal = null;
    /**
     * Requested zoom, which may be a preset such as FIT whose scale depends on image and canvas
     * sizes.
     */
    private Zoom                     zoomView = Zoom.fromPreset(Zoom.Preset.FIT);

    public ImageDiffView(final Composite parent, final int style) {
        super(parent, SWT.NONE, style);
        if (LOG.isInfoEnabled()) {
            LOG.info("C-tor: " + ImageDiffView.class.getSimpleName());
        }
        facade = new ImageFacade();
        mainProvider = new MainRenderProvider();
        pannerProvider = new PannerRenderProvider();

        // Read from the global preferences rather than the input's; propertyChange keeps it
        // current afterwards.
        singlePanner = PrefUtil.getGlobalPrefs().getBoolean(PrefKey.I_SHOW_SINGLE_PANNER.toString());
    }

    @Override
    public void addFocusListener(final FocusListener listener) {
        super.addFocusListener(listener);
        // Relation.roles(true) is the three-way role set, so the listener reaches every content
        // area whatever the current relation.
        for (final Role r: Relation.roles(true)) {
            contentArea(r).addFocusListener(listener);
        }
    }

    @Override
    public ImageContentArea contentArea(final Role role) {
        return (ImageContentArea) super.contentArea(role);
    }

    @SuppressWarnings("unused")
    protected void createBirdsEye(final Composite parent) {
        // HACK Images have the panner - birdseye is implemented differently
    }

    protected ContentArea createContentArea(final Composite parent, final Role role) {
        return new ImageContentArea(parent, SWT.NONE, this, role);
    }

    @Override
    protected ImageDiffController createController() {
        return new ImageDiffController();
    }

    @Override
    protected void createDashboard(final int style) {
        // On Windows the dashboard is created with SWT.NONE instead of the given style.
        super.createDashboard(OS.WIN ? SWT.NONE : style);
    }

    protected Composite createDashboardCenter() {
        dbCenter = new ImageDashboardCenter(dashboard(), SWT.NONE, this);
        return dbCenter;
    }

    @SuppressWarnings("unused")
    protected void createGotoButtons(final Composite parent) {}

    protected Sash createVerticalSash(final Composite parent, final Relation relation, final boolean twoWay) {
        // The relation argument is ignored; every image sash is restricted to the horizontal
        // direction.
        return new ImageSash(parent, this, EnumSet.of(Direction.HORIZONTAL), twoWay, null);
    }

    @Override
    public ImageDoc doc(final Role role) {
        return (ImageDoc) super.doc(role);
    }

    protected void doVerticalScroll(final int thumb, final int ref, final int two, final Control ctrl) {

        // A null ctrl passes even when scrolling is not synced; only calls that name a control are
        // dropped.
        if (!isSyncedVScrolling() && ctrl!=null) {
            return;
        }

        // d maps the common bar's range onto each target bar; it stays 1 when the common bar has
        // no range left (maximum not above thumb).
        double d = 1;
        final ScrollBar sb = commonScrollBar();
        int diff = sb.getMaximum() - sb.getThumb();
        if (diff > 0) {
            d = 1F / diff;
        }

        // The flag stays set while the Selection events below are delivered and is cleared in
        // finally even if a listener throws.
        inScrolling = true;
        try {
            // Indexed by Role.toInt; in three-way mode the ref argument lands in ONE and thumb in
            // REF, in two-way mode ref goes to REF and thumb to ONE.
            final int[] sel = new int[Role.count()];
            if (isThreeWay()) {
                sel[Role.ONE.toInt()] = ref;
                sel[Role.REF.toInt()] = thumb;
                sel[Role.TWO.toInt()] = two;

            } else {
                sel[Role.REF.toInt()] = ref;
                sel[Role.ONE.toInt()] = thumb;
            }

            for (final Role r : roles()) {
                doVerticalScroll(scrollable(r), sel[r.toInt()], d);
            }

        } finally {
            inScrolling = false;
        }
    }

    private void doVerticalScroll(final Scrollable target, final int selection, final double d) {
        final ScrollBar sb = target.getVerticalBar();
        if (sb==null) {
            return;
        }
        // The bar's range is scaled by the fraction computed from the common bar. For example, a
        // common range of 200 (max minus thumb) gives d = 1/200, so selection 50 on a target range
        // of 1000 gives selection 250.
        final double dSel = (sb.getMaximum() - sb.getThumb()) * d * selection;
        // A bar with zero range is left alone; otherwise the fractional position is truncated and
        // a Selection event is sent so the canvas reacts as if the user had scrolled.
        if (sb.getMaximum() - sb.getMinimum() > 0) {
            sb.setSelection((int) dSel);
            sb.notifyListeners(SWT.Selection, null);
        }
    }

    @Override
    public ImageDiffDoc getInput() {
        return (ImageDiffDoc) super.getInput();
    }


    /**
     * Width and height are maximised separately, so 100x300 and 200x50 give 200x300, larger than
     * either image; roles without image info are skipped and none at all gives 0x0.
     */
    private Dimension getLargestSize() {
        final Dimension max = new Dimension(0, 0);
        for (final Role r : roles()) {
            final ImageInfo dim = imageInfo(r);
            if (dim!=null) {
                max.width = Math.max(max.width, dim.width);
                max.height = Math.max(max.height, dim.height);
            }
        }
        return max;
    }

    /** Returns the real zoom, or null if it cannot be calculated yet. */
    private final Zoom getRealZoom() {
        // Resolved lazily; it can still be null when the input is empty or a canvas has no size,
        // and callers must handle that.
        if (zoomReal == null) {
            updateRealZoom(true);
            if (zoomReal==null) {
                LOG.warn("Cannot access real zoom yet " + zoomView);
                return null;
            }
        }
        assert zoomReal.hasScale();
        return zoomReal;
    }

    public int getSashWidth() {
        return 5;
    }

    private Scale getScaleForZoom(final Zoom zoom) {
        // Zooms with a fixed scale need no image or canvas sizes.
        if (zoom.hasScale()) {
            return zoom.getScale();
        }

        // Each role with an image yields the scale fitting its image into its own canvas; the
        // smallest wins so every image obeys the zoom, and any empty canvas makes the whole result
        // null.
        Scale scale = null;
        for (final Role r : roles()) {
            final ImageInfo dim = imageInfo(r);
            if (dim!=null) {
                final ImageContentArea ca = contentArea(r);
                final Dimension canv = ca.getMainSize();
                if (GeomUtil.isEmpty(canv)) {
                    return null;
                }
                final Scale s = zoom.getScaleFor(dim, canv);
                if (LOG.isDebugEnabled()) {
                    LOG.debug("Calculate scale '" + r + "': " + s + " image=" + dim.getSize() + " canvas=" + canv);
                }
                if (s!=null && (scale==null || s.compareTo(scale) < 0)) {
                    scale = s;
                }
            }
        }
        return scale;
    }

    private Scale getScaleMain() {
        final Zoom zoom = getRealZoom();
        // Falls back to Scale.NO while the real zoom cannot be resolved, so main tiles can still
        // be requested.
        return zoom!=null ? zoom.getScale() : Scale.NO;
    }

    private Scale getScalePanner(final Role role) {
        final ImageInfo iInfo = imageInfo(role);
        if (iInfo==null) {
            return Scale.NO;
        }
        // The panner always fits the whole image into its own area, independent of the main zoom.
        return Zoom.FIT_IMAGE.getScaleFor(iInfo, contentArea(role).pannerSize());
    }

    public final int getThreshold() {
        return threshold;
    }

    /**
     * Image views report no deltas for any group.
     */
    public boolean hasDeltas(final Set<Delta> group) {
        return false;
    }

    public ImageFacade imageFacade() {
        return facade;
    }

    private ImageInfo imageInfo(final Role role) {
        return getInput().getImageDescriptor(role);
    }

    public IImageProvider imageProvider(final Role role) {
        // Depends on the current pixel kind and may be null; updateContent checks for that case.
        return getInput().getProvider(role, dType);
    }

    public final Dimension imageSize(final Role role) {
        final IImageProvider provider = imageProvider(role);
        // A missing provider is treated as a 0x0 image.
        return provider!=null ? provider.info().getSize() : new Dimension(0, 0);
    }

    /**
     * Each content area gets the facade before the dashboard center is connected to the input.
     */
    protected void initializeDashboard() {
        for (final Role r : roles()) {
            contentArea(r).setImageFacade(facade);
        }
        if (dbCenter!=null) {
            dbCenter.connect(getInput(), null);
            dbCenter.layout(true, true);
        }
    }

    @Override
    protected void inputChanged(final Object input, final Object oldInput) {
        super.inputChanged(input, oldInput);

        if (dbCenter!=null) {
            dbCenter.connect((IMvcModel) input, null);
            dbCenter.layout(true, true);
            // Threshold is reloaded only for a non-empty ImageDiffDoc and only when the dashboard
            // exists; otherwise the previous value stays.
            if (input instanceof ImageDiffDoc && !getInput().isEmpty()) {
                threshold = getInput().preferences().getInt(PrefKey.I_THRESHOLD_FACTOR.toString());
                if (dbCenter.actionsExpandable()!=null) {
                    dbCenter.actionsExpandable().updateThresholdUI();
                }
            }
        }
    }

    @Override
    protected boolean propertyChange(final PropertyChangeEvent pce) {
        final String prop = pce.getProperty();
        final Object source = pce.getSource();
        // Only preference-store events for the two panner keys are handled here; everything else
        // is passed to the superclass.
        if (source instanceof IPreferenceStore) {
            boolean result = true;
            final IPreferenceStore prefs = (IPreferenceStore) source;
            if (prop.equals(PrefKey.I_SHOW_PANNER.toString())) {
                facade.showPanner(prefs.getBoolean(PrefKey.I_SHOW_PANNER.toString()), true);
            } else if (prop.equals(PrefKey.I_SHOW_SINGLE_PANNER.toString())) {
                singlePanner = prefs.getBoolean(PrefKey.I_SHOW_SINGLE_PANNER.toString());
                // Changing the single-panner flag reapplies the current show-panner value so the
                // set of visible panners is recomputed.
                facade.showPanner(prefs.getBoolean(PrefKey.I_SHOW_PANNER.toString()), true);
            } else {
                result = super.propertyChange(pce);
            }
            return result;

        } else {
            return super.propertyChange(pce);
        }
    }

    @Override
    public void removeFocusListener(final FocusListener listener) {
        super.removeFocusListener(listener);
        for (final Role r : Relation.roles(true)) {
            contentArea(r).removeFocusListener(listener);
        }
    }

    @Override
    public final ImageCanvas scrollable(final Role role) {
        return (ImageCanvas) super.scrollable(role);
    }

    protected Color scrollableBackgroundColor() {
        // Dark gray on macOS, the widget background color elsewhere.
        final int colIndex = OS.OSX ? SWT.COLOR_DARK_GRAY : SWT.COLOR_WIDGET_BACKGROUND;
        return rootComposite().getDisplay().getSystemColor(colIndex);
    }

    @SuppressWarnings("unused")
    protected void scrollOther(final Role r, final Role r2, final ScrollBar sb, final int _ref) {
        // NOP
    }

    /**
     * Null is rejected and an unchanged kind is a no-op; otherwise updateContent fetches the new
     * providers before each area repaints.
     */
    private void setDeltaKind(final ImageDeltaKind v) {
        if (v==null) {
            throw new NullPointerException("dType");
        }
        if (v==dType) {
            return;
        }
        if (LOG.isInfoEnabled()) {
            LOG.info("Change show type: " + dType + " -> " + v);
        }
        dType = v;
        updateContent();

        for (final Role r : roles()) {
            contentArea(r).refresh();
        }
    }

    public void setDockPanner(final boolean dock) {
        dockPanner = dock;
    }

    private final void setThreshold(final int v) {
        // An unchanged value returns before the range check runs.
        if (threshold == v) {
            if (LOG.isInfoEnabled()) {
                LOG.info("Threshold is not changed " + v);
            }
            return;
        }

        if (v < 0 || v > 255) {
            throw new IllegalArgumentException("threshold " + v);
        }
        if (LOG.isInfoEnabled()) {
            LOG.info("Change threshold from " + threshold + " to " + v);
        }

        threshold = v;
        // Persisted as a string in the input's preferences, the same key inputChanged reads back.
        getInput().preferences().putValue(PrefKey.I_THRESHOLD_FACTOR.toString(), Integer.toString(v));

        for (final Role r : roles()) {
            contentArea(r).refresh();
        }
    }

    private final void setZoom(final Zoom z) {
        // Only a fixed-scale zoom equal to the current one is skipped; presets are always
        // re-resolved because their scale depends on canvas size.
        if (z.hasScale() && zoomView.equals(z)) {
            if (LOG.isDebugEnabled()) {
                LOG.debug("Zoom is not changed: " + zoomView);
            }
            return;
        }
        if (LOG.isDebugEnabled()) {
            LOG.debug("Set zoom: " + z);
        }
        zoomView = z;

        // Re-resolving with skipUnchanged true means an equal resulting scale stops after the
        // preference write.
        updateRealZoom(true);
    }

    public boolean shouldDockPanner() {
        return dockPanner;
    }

    public void updateCommonScrollBar() {
        if (!syncVScroll) {
            return;
        }
        int thumb;

        // The common bar copies the reference bar's range only if that bar exists and has a
        // positive thumb; otherwise it collapses to 0..1 with thumb 1, leaving nothing to scroll.
        final ScrollBar master = getReferenceScrollBar();
        if (master!=null && (thumb = master.getThumb()) > 0) {
            sbCommon.setMinimum(master.getMinimum());
            sbCommon.setMaximum(master.getMaximum());
            final int increment = master.getIncrement();
            final int pageIncrement = master.getPageIncrement();
            sbCommon.setIncrement(increment);
            sbCommon.setPageIncrement(pageIncrement);
            sbCommon.setThumb(thumb);
            sbCommon.setSelection(master.getSelection());
        } else {
            sbCommon.setMinimum(0);
            sbCommon.setMaximum(1);
            sbCommon.setThumb(1);
            sbCommon.setSelection(0);
        }
    }

    @Override
    protected void updateContent() {
        super.updateContent();
        for (final Role r : roles()) {
            final ImageContentArea ca = contentArea(r);
            ca.setImageFacade(facade);
            // Clearing first means roles without a provider or image info end with no renderers
            // instead of stale ones.
            ca.setInput(null, null);
            final IImageProvider provider = imageProvider(r);
            if (LOG.isInfoEnabled()) {
                LOG.info("Set provider " + r + ": " + provider);
            }
            if (provider==null || provider.info()==null) {
                continue;
            }
            ca.setInput(mainProvider, pannerProvider);
            final ImageInfo iInfo = provider.info();
            // The image bounds are scaled to panner coordinates before centering.
            ca.centerPanner(getScalePanner(r).multiply(iInfo.getBounds()));


            ca.redraw();
        }
        // Real zoom is resolved only after all areas have their inputs, since it needs each image
        // and canvas size.
        updateRealZoom(true);

        if (facade!=null) {
            // Panner visibility is then taken from the input preferences, not from the global
            // ones.
            final boolean pannerPref = getInput().preferences().getBoolean(PrefKey.I_SHOW_PANNER.toString());
            facade.showPanner(pannerPref, true);
        }
    }

    private final void updateRealZoom(final boolean skipUnchanged) {
        if (getInput().isEmpty()) {
            // When model is not set we receive "canvasSizeChanged" from the underlying scrollable
            // => It is okay to ignore it
            return;
        }

        // The first resolution on non-empty input adopts the saved zoom; later ones save zoomView,
        // so a zoom set through setZoom persists here.
        final IPreferenceStore prefs = getInput().preferences();
        if (zoomFromPrefs) {
            zoomView = Zoom.fromString(prefs.getString(PrefKey.I_ZOOM_FACTOR.toString()));
            zoomFromPrefs = false;
        } else {
            prefs.putValue(PrefKey.I_ZOOM_FACTOR.toString(), zoomView.toString());
        }

        final Scale newScale = getScaleForZoom(zoomView);
        // Clearing zoomReal makes getRealZoom retry later, once every canvas has a size.
        if (newScale==null) {
            zoomReal = null;
            return;
        }

        final Zoom newReal = Zoom.fromScale(newScale);

        // Quit early if real does not change
        if (newReal.equals(zoomReal)) {
            if (LOG.isDebugEnabled()) {
                LOG.debug("Real zoom is not changed: " + zoomReal);
            }
            // With skipUnchanged false, as from canvasSizeChanged, an equal scale still resizes
            // the areas, because the canvas size itself changed.
            if (skipUnchanged) {
                return;
            }
        }
        if (LOG.isDebugEnabled()) {
            LOG.debug("Update real zoom=" + newReal);
        }
        zoomReal = newReal;

        if (dbCenter.actionsExpandable()!=null) {
            dbCenter.actionsExpandable().updateZoomUI(zoomView, zoomReal);
        }
        // Order matters: each area recomputes its size before its scroll bars, panner visibility
        // comes next, and the common bar copies the reference bar's new range last.
        for (final Role r : roles()) {
            final ImageContentArea ca = contentArea(r);
            ca.sizeChanged();
            ca.scrollable().sizeScrollBars();
            ca.updatePannerVisibility();
        }
        updateCommonScrollBar();
    }


    /**
     * Shares tile plumbing between main and panner rendering; subclasses supply only the scale,
     * and canCancelRequests is passed into every request's Context.
     */
    private abstract class BaseRenderProvider implements IImageRenderProvider {
        private final boolean canCancelRequests;

        protected BaseRenderProvider(final boolean canCancelRequests) {
            this.canCancelRequests = canCancelRequests;
        }

        @Override
        public void addTileListener(final Role role, final ITileListener resultListener) throws NullPointerException {
            // The provider is looked up on each call from the current pixel kind, so listeners
            // attach to whichever provider is current.
            imageProvider(role).addTileListener(resultListener);
        }

        @Override
        public final Dimension displaySize(final Role role) {
            final Dimension iSize = imageSize(role);
            return scale(role).multiply(iSize);
        }

        @Override
        public final Dimension largestSize(final Role role) {
            final Dimension dim = getLargestSize();
            // The largest size across roles is scaled by this role's scale; an empty size is
            // returned unscaled.
            return GeomUtil.isEmpty(dim) ? dim : scale(role).multiply(dim);
        }

        @Override
        public void removeTileListener(final Role role, final ITileListener resultListener) throws NullPointerException {
            final IImageProvider provider = imageProvider(role);
            if (provider!=null) {
                provider.removeTileListener(resultListener);
            }
        }

        @Override
        public final ITileList requestTiles(final ITileListener listener, final Role role, final Rectangle region, final Point first) {
            // Current scale and threshold are captured per request, so a changed threshold affects
            // the next request.
            final Context ctx = new Context(scale(role), threshold, region, first, canCancelRequests);
            return imageProvider(role).requestTiles(listener, ctx);
        }

        protected abstract Scale scale(Role role);
    }


    /** Delegation interface between this component and its UI components. */
    class ImageFacade implements IImageFacade {

        /**
         * Only the view creates it; the single instance is shared with every content area.
         */
        private ImageFacade() {}

        @Override
        public void canvasSizeChanged() {
            // Passes false so a resized canvas resizes areas and scroll bars even when the
            // resolved scale is unchanged.
            updateRealZoom(false);
        }

        @Override
        public void moveImage(final int x, final int y) {
            if (LOG.isInfoEnabled()) {
                LOG.info("Move position to " + x + 'x' + y);
            }
            // x and y are origin offsets, so scroll selections are their negation: an origin of
            // (-40, -120) selects 40 horizontally and 120 vertically.
            for (final Role r : roles()) {
                contentArea(r).setOrigin(x, y);

                final Scrollable sc = scrollable(r);
                if (isCommonScrollBarVisible()) {
                    commonScrollBar().setSelection(-y);
                }
                sc.getVerticalBar().setSelection(-y);
                sc.getHorizontalBar().setSelection(-x);
                sc.redraw();
            }
        }

        @Override
        public void movePanner(final int x, final int y) {
            for (final Role r : roles()) {
                contentArea(r).movePanner(x, y);
            }
        }

        @Override
        public void setDockPanner(final boolean dock) {
            ImageDiffView.this.setDockPanner(dock);
        }

        @Override
        public void setThreshold(final int v) {
            ImageDiffView.this.setThreshold(v);
        }

        @Override
        public void showPanner(final boolean show, final boolean updateUi) {
            // Roles are walked in reverse; with singlePanner set, the first role that actually
            // shows a panner turns off the rest.
            final List<Role> roles = new ArrayList<Role>(Relation.roles(isThreeWay()));
            Collections.reverse(roles);

            boolean iShow = show;
            for (final Role r : roles) {
                final ImageContentArea ca = contentArea(r);
                if (ca==null) {
                    continue;
                }
                boolean caShow = iShow;
                // A canvas without an image never shows a panner, whatever was requested.
                if (caShow && !ca.scrollable().hasImage()) {
                    caShow = false;
                }
                ca.showPanner(caShow);
                if (LOG.isInfoEnabled()) {
                    LOG.info((caShow ? "Showing" : "Hiding") + " panner for " + r + " role");
                }
                if (caShow && singlePanner) {
                    iShow = false;
                }
            }

            // The dashboard reflects the requested state, even if no panner ended up visible.
            if (updateUi && dbCenter.actionsExpandable()!=null) {
                dbCenter.actionsExpandable().selectPannerUI(show);
            }
        }

        @Override
        public void showPixelsOfKind(final ImageDeltaKind what) {
            setDeltaKind(what);
        }

        @Override
        public void zoomIn(final boolean in) {
            if (LOG.isInfoEnabled()) {
                LOG.info("Zoom " + (in ? "In" : "Out"));
            }
            // Stepping starts from the resolved zoom, so a FIT preset zooms from its computed
            // scale; a null step means no further step and nothing changes.
            final Zoom old = getRealZoom();
            if (old!=null) {
                final Zoom z = in ? old.zoomIn() : old.zoomOut();
                if (z!=null) {
                    setZoom(z);
                }
            }
        }

        @Override
        public void zoomTo(final Zoom z) {
            setZoom(z);

        }
    }


    /**
     * Main tiles use the resolved main zoom and allow request cancellation.
     */
    private final class MainRenderProvider extends BaseRenderProvider {

        protected MainRenderProvider() {
            super(true);
        }

        @Override
        protected Scale scale(@SuppressWarnings("unused") final Role r) {
            return getScaleMain();
        }
    }

    /**
     * Panner tiles use the fit-to-panner scale and are requested without cancellation.
     */
    private final class PannerRenderProvider extends BaseRenderProvider implements IImageRenderProviderPanner {

        protected PannerRenderProvider() {
            super(false);
        }

        @Override
        public Scale getRelativeScale(final Role r) {
            // The ratio of panner scale to main scale converts main-canvas coordinates into panner
            // coordinates.
            final Scale pannerScale = scale(r);
            return pannerScale.divide(getScaleMain());
        }

        @Override
        public Rectangle getVisibleRect(final Role r) {
            // An empty image yields an empty rectangle, so there is nothing to outline.
            final Dimension iSize = imageSize(r);
            if (GeomUtil.isEmpty(iSize)) {
                return new Rectangle(0, 0, 0, 0);
            }
            final Rectangle canvRect = contentArea(r).getMainRect();
            // The canvas rectangle is divided by the main scale into image coordinates and clipped
            // to the image, then scaled into panner coordinates; an empty intersection is returned
            // as is.
            final Rectangle vRect = getScaleMain().divide(canvRect).intersection(new Rectangle(iSize));
            return vRect.isEmpty() ? vRect : scale(r).multiply(vRect);
        }

        @Override
        protected Scale scale(final Role r) {
            return getScalePanner(r);
        }
    }
}
