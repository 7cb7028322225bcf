/*
 * Callback that ItemFragment invokes after it removes its item from favorites.
 */
package com.garritro.watchcore;

public interface IUnfavoriteListener {
    void OnUnfavorited(ItemFragment fragment);
}
