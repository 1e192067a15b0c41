package com.gartafen.ideastore;

/**
 * Home page for every home view type other than "2". It has no page of its own: it shows the
 * same home page as homeView2.
 */
public class homeView extends homeView2 {
}
