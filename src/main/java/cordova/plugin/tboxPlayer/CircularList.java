/*
 * get wraps the index modulo size, so get(5) on three items returns item 2.
 */
package cordova.plugin.tboxPlayer;

import java.util.ArrayList;

    class CircularList<E> extends ArrayList<E> {

        @Override
        public E get(int i) {
            return super.get(i % size());
        }
    }
