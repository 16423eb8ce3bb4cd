package com.melvenex.canteen.http.parse_util;

public final class R {

    private R() {

    }
}
