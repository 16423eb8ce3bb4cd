package com.melvenex.canteen.http.mkb;

public final class R {

    private R() {

    }
}
