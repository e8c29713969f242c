/*
 * Pairs a SlideView instance with an arbitrary associated data object.
 */
package utils.view.customerview;

public class SlideItem {
    /**
     * 每个itemview的实例
     */
    public SlideView slideView;
    /**
     * 泛型对象
     */
    public Object obj;
}
