/*
 * Extends Tag with the list of articles that carry it.
 */
package com.linecorp.lineblog.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.parceler.Parcel;

/**
 * Equality uses Tag's equals and ignores the articles list.
 */
@lombok.Setter
@lombok.Data
@lombok.EqualsAndHashCode(callSuper = true, exclude = "articles")
@lombok.NoArgsConstructor
@Parcel
public class ArticleTag extends Tag implements Serializable {

    ArrayList<Article> articles;

}
