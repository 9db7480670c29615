package com.example.base;

import java.util.ArrayList;

/**
 * Wrapper that BaseMViewModel.postData puts list results into; observers registered through
 * registerObserverWidthList read the items from data.
 */
public class BaseList<T> {
    public ArrayList<T> data;
}
