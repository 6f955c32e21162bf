/*
 * Callback for list item clicks, passing the clicked view, its position and an extra int.
 */
package talteDex.utils;

import android.view.View;

public interface OnItemClickLinstener {
    void onItemClick(View view, int postion,int temp);
}
