// Stand-in for IndexableEntity of the IndexableRecyclerView library (me.yokeyword.indexablerv),
// which is not served: an item that an IndexableLayout groups by the first letter of one field.
package me.yokeyword.indexablerv;

public interface IndexableEntity {

    /**
     * The text the item is indexed by, such as a name.
     */
    String getFieldIndexBy();

    /**
     * Replaces the indexed text.
     */
    void setFieldIndexBy(String indexField);

    /**
     * Receives the Latin (pinyin) spelling of the indexed text, once the layout has worked it out.
     */
    void setFieldPinyinIndexBy(String pinyin);
}
