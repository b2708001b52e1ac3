// Stand-in for the image loader fork's bitmap target under its short name.
package com.squareup.picasso;

public interface y extends Target {
}
