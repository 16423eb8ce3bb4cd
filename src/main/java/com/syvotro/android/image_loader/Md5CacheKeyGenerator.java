/*
 * Produces cache keys by MD5-hashing the URL through Md5Util.
 */
package com.syvotro.android.image_loader;

import com.melvenex.canteen.md5.Md5Util;

class Md5CacheKeyGenerator implements CacheKeyGenerator {

  private Md5Util md5Util = new Md5Util();

  public Md5CacheKeyGenerator() {

  }

  @Override
  public String makeKey(String url) {
    return md5Util.md5(url);
  }

}
