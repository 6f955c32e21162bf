// Stand-in for the skin-support library's SkinCompatSupportable: what is told to restyle itself
// when the skin changes.
package skin.support.widget;

public interface SkinCompatSupportable {
    void applySkin();
}
