package com.zenrovik.courtreservation.api_model.slider;

/** A news item as the home answer lists it: the same fields as the news list's items. */
public class DatumNews extends com.zenrovik.courtreservation.api_model.news.Datum {
}
