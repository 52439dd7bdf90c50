package com.galvadex;

public final class R {

}
