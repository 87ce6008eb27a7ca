package com.sap.cim.lib.core;

import com.sap.sld.api.changelog.CLEntry;
import com.sap.sld.api.changelog.CLFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * The page boundaries of a paged change log query, found in advance: each boundary is the id that
 * follows a page, so the next page can be read up to it. A look-ahead serves the page that
 * continues its latest result, with the same filter, direction and page size.
 */
public final class CLLookAhead {

	private final CLFilter filter;
	private final boolean goingForward;
	private final int count;
	/**
	 * The boundaries in reading order, or null if none were needed.
	 */
	private final ArrayList<Long> boundaries;
	/**
	 * Index of the boundary that ended the latest page.
	 */
	private int position;
	private List<CLEntry> latestResult;
	/**
	 * Id of the last entry read, or null if the latest page was not full.
	 */
	private Long lastId;

	public CLLookAhead(CLFilter filter, boolean goingForward, int count, ArrayList<Long> boundaries) {
		this.filter = filter;
		this.goingForward = goingForward;
		this.count = count;
		this.boundaries = boundaries;
	}

	/**
	 * @return true if the page asked for continues the latest result and a boundary is left for it
	 */
	public boolean isApplicableFor(CLFilter filter, Long pageStartId, boolean goingForward, int count) {
		return boundaries != null && position + 1 < boundaries.size() && lastId != null && lastId.equals(pageStartId)
				&& goingForward == this.goingForward && count == this.count && filter.equalsIgnoringIds(this.filter);
	}

	/**
	 * @return the boundary of the next page
	 */
	public Long nextBoundary() {
		return boundaries.get(++position);
	}

	/**
	 * Records the page just read, in ascending order of ids, so that the next page can be matched.
	 */
	public void setLatestResult(List<CLEntry> result) {
		latestResult = result;
		if (result.size() < count) {
			lastId = null;
		} else {
			lastId = Long.valueOf(result.get(goingForward ? result.size() - 1 : 0).getId());
		}
	}

	/**
	 * @return the page read with this look-ahead last
	 */
	public List<CLEntry> getLatestResult() {
		return latestResult;
	}
}
