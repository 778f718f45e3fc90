/*
 * Places a dashboard at the left, one pane per role in use with sashes between them, and a canvas
 * with a shared vertical bar at the right, all through the inner ViewLayout. The constructor calls
 * the abstract factories for panes, sashes, controller and dashboard in a fixed order, so they run
 * before any subclass field initialisers. setInput resets the splits evenly for the new number of
 * roles and calls inputChanged, which lays out again. Dragging a sash calls moveSash, which turns
 * its position into a fraction of the panes' width and lays out again.
 */
package com.garmedor.ui;

import com.garmedor.DiffDoc;
import com.garmedor.PrefUtil;
import com.garmedor.Relation;
import com.garmedor.script.Role;
import com.deltopia.interfaces.IMvcController;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.swt.widgets.Scrollable;

/**
 * A view that compares the documents of two or three roles side by side: the dashboard on the
 * left, a pane for each role with sashes between them, and a common vertical bar on the right.
 */
public abstract class DiffView extends Composite {

    /**
     * All three roles get a pane up front; layout hides the ones the input does not use.
     */
    private final Map<Role, ContentArea> areas = new EnumMap<>(Role.class);
    private final Map<Relation, Sash> sashes = new EnumMap<>(Relation.class);
    /** Where each sash sits, as a fraction of the width of the panes. */
    private final double[] splits = {0.5, 1};
    private final Canvas commonCanvas;
    private final int barWidth;
    private final IMvcController controller;
    private Composite dashboard;
    private DiffDoc input;
    /** True while {@code doVerticalScroll} moves the panes' bars. */
    protected boolean inScrolling;
    protected final ScrollBar sbCommon;
    protected boolean syncVScroll = true;

    protected DiffView(final Composite parent, final int style, final int viewStyle) {
        super(parent, style);
        setLayout(new ViewLayout());
        createDashboard(viewStyle);
        for (final Role r : Role.values()) {
            final ContentArea ca = createContentArea(this, r);
            ca.scrollable().setBackground(scrollableBackgroundColor());
            areas.put(r, ca);
        }
        for (final Relation rel : Relation.values()) {
            sashes.put(rel, createVerticalSash(this, rel, rel == Relation.REF_ONE));
        }
        commonCanvas = new Canvas(this, SWT.V_SCROLL);
        sbCommon = commonCanvas.getVerticalBar();
        // Taken once: GTK narrows a bar that has nothing to scroll.
        barWidth = commonCanvas.computeTrim(0, 0, 0, 0).width;
        // Moving the shared bar scrolls every pane to the same value, with no originating control.
        sbCommon.addListener(SWT.Selection, e -> {
            final int v = sbCommon.getSelection();
            doVerticalScroll(v, v, v, null);
        });
        controller = createController();

        final IPreferenceStore prefs = PrefUtil.getGlobalPrefs();
        final IPropertyChangeListener listener = this::propertyChange;
        prefs.addPropertyChangeListener(listener);
        addDisposeListener(e -> prefs.removePropertyChangeListener(listener));
        initializeDashboard();
    }

    protected ScrollBar commonScrollBar() {
        return sbCommon;
    }

    public ContentArea contentArea(final Role role) {
        return areas.get(role);
    }

    protected abstract ContentArea createContentArea(Composite parent, Role role);

    protected abstract IMvcController createController();

    protected void createDashboard(final int style) {
        dashboard = new Composite(this, style);
        dashboard.setLayout(new GridLayout());
        createDashboardCenter();
    }

    protected abstract Composite createDashboardCenter();

    protected abstract Sash createVerticalSash(Composite parent, Relation relation, boolean twoWay);

    protected Composite dashboard() {
        return dashboard;
    }

    /** The document of the role, or null. */
    public Object doc(final Role role) {
        return input != null ? input.doc(role) : null;
    }

    /**
     * Scrolls the panes vertically: {@code thumb} to REF and the others to ONE and TWO in a
     * three-way view; a null control marks a scroll that does not come from a pane.
     */
    protected abstract void doVerticalScroll(int thumb, int ref, int two, Control ctrl);

    public DiffDoc getInput() {
        return input;
    }

    public ScrollBar getReferenceScrollBar() {
        return scrollable(Role.REF).getVerticalBar();
    }

    public abstract int getSashWidth();

    protected abstract void initializeDashboard();

    /** Called by {@link #setInput(DiffDoc)} with the new input first. */
    protected void inputChanged(final Object input, final Object oldInput) {
        updateContent();
    }

    protected boolean isCommonScrollBarVisible() {
        return sbCommon.getVisible();
    }

    public boolean isSyncedVScrolling() {
        return syncVScroll;
    }

    public boolean isThreeWay() {
        return input != null && input.isThreeWay();
    }

    void moveSash(final Sash sash, final int x) {
        // The REF_ONE sash moves the first split and any other sash the second.
        final int i = sash == sashes.get(Relation.REF_ONE) ? 0 : 1;
        final int left = dashboard.getSize().x;
        final int width = panesWidth();
        // Turns the sash's left edge into a fraction of the panes' width by removing the dashboard
        // and the sashes before it. For example, with a 200 wide dashboard, 5 wide sashes and 600
        // for panes, the second sash at x 605 gives (605 - 200 - 5) / 600 = 0.667.
        final double split = (double) (x - left - i * getSashWidth()) / width;
        // Clamps the split between its neighbours so panes never cross: the first stays in
        // 0..splits[1], the second in splits[0]..1.
        splits[i] = Math.max(i == 0 ? 0 : splits[0], Math.min(split, i == 0 ? splits[1] : 1));
        layout(true);
    }

    private int panesWidth() {
        final int n = roles().size();
        // For example, a 1000 wide view with a 200 wide dashboard, a 15 wide bar and 5 wide sashes
        // leaves 1000 - 200 - 15 - 10 = 775 for three panes.
        return getClientArea().width - dashboard.getSize().x - barWidth
                - (n - 1) * getSashWidth();
    }

    /** @return Whether the change was handled. */
    protected boolean propertyChange(final PropertyChangeEvent event) {
        return false;
    }

    protected Composite rootComposite() {
        return this;
    }

    /** The roles in use, in pane order. */
    public List<Role> roles() {
        return Relation.roles(isThreeWay());
    }

    public Scrollable scrollable(final Role role) {
        return contentArea(role).scrollable();
    }

    protected abstract Color scrollableBackgroundColor();

    public void setInput(final DiffDoc newInput) {
        final DiffDoc old = input;
        // Assigned before roles() is asked, since the role count comes from the new input.
        input = newInput;
        final int n = roles().size();
        // Any dragged splits are dropped: two roles give 0.5 and 1, three give 1/3 and 2/3.
        splits[0] = 1.0 / n;
        splits[1] = 2.0 / n;
        // Runs after the splits are reset, so the first layout for the new input uses them.
        inputChanged(newInput, old);
    }

    /** Lays out and shows the panes of {@link #roles()}. */
    protected void updateContent() {
        layout(true, true);
    }

    private final class ViewLayout extends Layout {

        @Override
        protected Point computeSize(final Composite composite, final int wHint, final int hHint,
                final boolean flushCache) {
            final Point db = dashboard.computeSize(SWT.DEFAULT, hHint, flushCache);
            return new Point(wHint != SWT.DEFAULT ? wHint : db.x + 400, hHint != SWT.DEFAULT ? hHint : db.y);
        }

        @Override
        protected void layout(final Composite composite, final boolean flushCache) {
            final Rectangle area = getClientArea();
            // The dashboard gets its preferred width for the full height, and the shared bar sits
            // on the right edge.
            final int dbWidth = dashboard.computeSize(SWT.DEFAULT, area.height, flushCache).x;
            dashboard.setBounds(area.x, area.y, dbWidth, area.height);
            commonCanvas.setBounds(area.x + area.width - barWidth, area.y, barWidth, area.height);

            final List<Role> roles = roles();
            final int sashWidth = getSashWidth();
            final int width = panesWidth();
            int left = 0;
            for (final Role r : Role.values()) {
                areas.get(r).setVisible(roles.contains(r));
            }
            for (final Relation rel : Relation.values()) {
                // A sash shows only if a pane follows it: one sash for two roles, two for three.
                sashes.get(rel).setVisible(rel.ordinal() < roles.size() - 1);
            }
            for (int i = 0; i < roles.size(); i++) {
                // The last pane takes the remainder so truncation leaves no gap. With 775 and
                // splits 1/3 and 2/3, the right edges are 258, 516 and 775, giving widths 258, 258
                // and 259.
                final int right = i < roles.size() - 1 ? (int) (splits[i] * width) : width;
                final int x = area.x + dbWidth + left + i * sashWidth;
                areas.get(roles.get(i)).setBounds(x, area.y, right - left, area.height);
                if (i < roles.size() - 1) {
                    sashes.get(Relation.values()[i]).setBounds(x + right - left, area.y, sashWidth, area.height);
                }
                left = right;
            }
        }
    }
}
