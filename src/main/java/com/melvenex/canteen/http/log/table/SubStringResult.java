package com.melvenex.canteen.http.log.table;

/**
 * One row cut by TableHttpLine: the text and how many characters it took.
 */
class SubStringResult {
    String result;
    int endIndex;
}
