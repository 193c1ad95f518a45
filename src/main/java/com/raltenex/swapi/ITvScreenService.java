package com.raltenex.swapi;

/**
 * The TV screen service of a provider; RaltenexServiceProvider offers none.
 */
public interface ITvScreenService {
}
