// Stand-in for Curios' ICuriosItemHandler: only the members this project calls.
package top.theillusivec4.curios.api.type.capability;

import java.util.Map;

import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;

public interface ICuriosItemHandler {
	Map<String, ICurioStacksHandler> getCurios();

	boolean isSlotActive(String identifier, int index);

	void setSlotActive(String identifier, int index, boolean active);
}
