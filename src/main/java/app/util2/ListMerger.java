package app.util2;

import java.util.ArrayList;
import java.util.List;

/**
 * Utility class for merging two lists.
 */
public class ListMerger {
    /**
     * Merges two lists into a new list.
     * The resulting list contains the elements of the first list that are not in the second list,
     * followed by all elements of the second list.
     *
     * @param list1 The first list to merge.
     * @param list2 The second list to merge.
     * @param <E> The type of elements in the lists.
     * @return A new List containing the merged elements.
     */
    public static <E> ArrayList<E> merge(List<E> list1, List<E> list2) {
        ArrayList<E> result = new ArrayList<>();
        result.addAll(list1);
        // removeAll drops every copy equal to any list2 element. For example, [a,b,a,c] merged
        // with [a,d] gives [b,c,a,d]. Duplicates inside list2 are kept.
        result.removeAll(list2);
        result.addAll(list2);
        return result;
    }
}
