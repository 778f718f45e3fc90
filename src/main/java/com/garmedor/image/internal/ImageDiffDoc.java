package com.garmedor.image.internal;

import com.garmedor.DiffDoc;
import com.garmedor.Relation;
import com.garmedor.image.internal.common.operation.ImageDeltaKind;
import com.garmedor.script.Role;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Two or three image files compared; the files go to the roles in pane order. */
public final class ImageDiffDoc extends DiffDoc {

	private final Map<Role, ImageDoc> docs = new EnumMap<>(Role.class);
	/**
	 * Keyed by the pair of role and kind, so each provider is built once and then reused.
	 */
	private final Map<List<Object>, IImageProvider> providers = new HashMap<>();
	private final boolean threeWay;

	/**
	 * @throws IllegalArgumentException Not 2 or 3 files
	 * @throws IOException A file cannot be read as an image
	 */
	public ImageDiffDoc(final File... files) throws IOException {
		// A single file is refused, since a comparison needs a reference and at least one other
		// image.
		if (files.length != 2 && files.length != 3) {
			throw new IllegalArgumentException("2 or 3 image files expected, got " + files.length);
		}
		this.threeWay = files.length == 3;
		final List<Role> roles = Relation.roles(this.threeWay);
		for (int i = 0; i < files.length; i++) {
			// Files go to roles by position: with two, REF then ONE; with three, ONE, REF, TWO.
			this.docs.put(roles.get(i), new ImageDoc(files[i]));
		}
	}

	@Override
	public ImageDoc doc(final Role role) {
		return this.docs.get(role);
	}

	public ImageInfo getImageDescriptor(final Role role) {
		final ImageDoc doc = doc(role);
		return doc != null ? doc.info() : null;
	}

	/** The provider of the role's pixels of the kind, or null for a role with no image. */
	public IImageProvider getProvider(final Role role, final ImageDeltaKind kind) {
		final ImageDoc doc = doc(role);
		if (doc == null) {
			return null;
		}
		return this.providers.computeIfAbsent(List.of(role, kind), k -> {
			// ONE and TWO compare with REF; REF compares with each other role.
			final List<ImageDoc> others = new ArrayList<>();
			for (final Map.Entry<Role, ImageDoc> e : this.docs.entrySet()) {
				if (e.getKey() != role && (role == Role.REF || e.getKey() == Role.REF)) {
					others.add(e.getValue());
				}
			}
			return new ImageProvider(doc, others, kind);
		});
	}

	@Override
	public boolean isEmpty() {
		// Never true once constructed, because the constructor always adds two or three docs and
		// none are removed.
		return this.docs.isEmpty();
	}

	@Override
	public boolean isThreeWay() {
		return this.threeWay;
	}
}
