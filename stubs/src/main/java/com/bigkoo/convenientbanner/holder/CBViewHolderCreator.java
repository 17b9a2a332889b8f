// Stand-in for the ConvenientBanner library (com.bigkoo.convenientbanner); not the real library.
package com.bigkoo.convenientbanner.holder;

public interface CBViewHolderCreator<H> {

    H createHolder();
}
