/*
 * Getter-only interface exposing a search's settings: paging, code tables and per-column
 * formatters, the user with edit and search access scopes, plus the template, form id, action name
 * and a distinct flag.
 */
package com.brirelin.html.servlet;

import com.brirelin.core.access.AccessScope;
import com.brirelin.core.formatter.ColumnFormatter;

import java.util.Map;

public interface ISearchHandler {
    abstract Map getCodeTables();

    abstract int getPagingOffset();

    abstract int getMaxPages();

    abstract int getPageSize();

    abstract IUser getUser();

    abstract String getTemplate();

    abstract String getFormID();

    abstract Map<String, ColumnFormatter> getColFormatters();

    abstract AccessScope getEditScope();

    abstract AccessScope getSearchScope();

    abstract String getSearchActionName();

    abstract Boolean isDistinctSearch();

}
