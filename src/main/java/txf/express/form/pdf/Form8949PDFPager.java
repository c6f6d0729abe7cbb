package txf.express.form.pdf;

import java.util.ArrayList;
import java.util.List;

/**
 * Class to split a list onto pages, given specific page size limitations 
 *
 * @param <T>  In this context, T should be data that can be contained on
 * a single line of a Form 8949 PDF
 */
public class Form8949PDFPager<T> {

    private final int leadPageCount;
    private final int nextPageCount;
    
    /**
     * Constructor
     * @param leadPageCount  number of data sets on the lead page on the PDF
     * @param nextPageCount  number of data sets on the next page on the PDF
     */
    public Form8949PDFPager(int leadPageCount, int nextPageCount) {
        // Both counts must be at least 1; with a next-page count of 0 the loop would never advance
        // and would keep adding empty pages.
        if (leadPageCount < 1) {
            throw new IllegalArgumentException("leadPageCount " + leadPageCount);
        }
        
        if (nextPageCount < 1) {
            throw new IllegalArgumentException("nextPageCount " + nextPageCount);
        }
        
        this.leadPageCount = leadPageCount;
        this.nextPageCount = nextPageCount;
    }
    
    /**
     * Get the pages in which to put {@code itemList}, given the page size limitations.
     * 
     * @param itemList
     * @return List of pages containing {@code itemList}
     */
    public List<List<T>> getPages(List<T> itemList) {
        int fromIndex = 0;
        int toIndex = leadPageCount; 
        List<List<T>> results = new ArrayList<List<T>>();
        
        // Example: lead 3, next 5, 10 items gives pages [0,3), [3,8), [8,10).
        while (toIndex < itemList.size()) {
            // Pages are subList views backed by itemList, so structural changes to itemList
            // invalidate them.
            List<T> page = itemList.subList(fromIndex, toIndex);
            results.add(page);
            fromIndex = toIndex;
            toIndex = fromIndex + nextPageCount;
        }

        toIndex = toIndex < itemList.size() ? toIndex : itemList.size();
        // An empty list yields no pages, and a list that exactly fills its last page gets no
        // trailing empty page.
        if (fromIndex < toIndex) {
            List<T> page = itemList.subList(fromIndex, toIndex);
            results.add(page);
        }

        return results;
    }
}
