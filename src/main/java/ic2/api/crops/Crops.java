/*
 * Holds the one shared table of crop cards, keyed by owner and id joined with a colon. A card
 * registered later under the same key replaces the earlier one.
 */
package ic2.api.crops;

import java.util.HashMap;
import java.util.Map;

public final class Crops {
	public static final Crops instance = new Crops();
	private final Map<String, CropCard> cropCards = new HashMap<>();

	private Crops() {
	}

	public CropCard getCropCard(String owner, String id) {
		return cropCards.get(owner + ":" + id);
	}

	public void registerCrop(CropCard crop) {
		cropCards.put(crop.getOwner() + ":" + crop.getId(), crop);
	}
}
