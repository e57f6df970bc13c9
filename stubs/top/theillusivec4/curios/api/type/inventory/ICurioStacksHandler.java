// Stand-in for Curios' ICurioStacksHandler: only the members this project calls.
package top.theillusivec4.curios.api.type.inventory;

public interface ICurioStacksHandler {
	IDynamicStackHandler getStacks();
}
