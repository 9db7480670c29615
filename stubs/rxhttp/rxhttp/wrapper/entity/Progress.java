// Stand-in for RxHttp (not served by any registry): only the members this app calls.
package rxhttp.wrapper.entity;

/** Download progress in percent (0..100). */
public class Progress {
    private final int progress;

    public Progress(int progress) {
        this.progress = progress;
    }

    public int getProgress() {
        return progress;
    }
}
