/*
 * Groups four lists (articles, tags, rankings, genres) in one serializable object, with Lombok
 * @Data supplying accessors, equals and hashCode.
 */
package com.linecorp.lineblog.model;

import java.io.Serializable;
import java.util.ArrayList;

import lombok.Data;

@Data
public class ExplorerData implements Serializable {
  ArrayList<Article> featuredArticles;
  ArrayList<ArticleTag> popularTags;
  ArrayList<Ranking> rankings;

  ArrayList<BlogGenre> blogGenres;

}
