/*
 * Groups countries for a picker: a hot list plus one public list per initial letter from A to Z.
 * Each list starts empty, so callers can add to it without null checks.
 */
package com.iflytek.itma.customer.ui.my.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CountryBean implements Serializable {
    public List<Country> hot = new ArrayList<>();
    public List<Country> A = new ArrayList<>(), B = new ArrayList<>(), C = new ArrayList<>(), D = new ArrayList<>(),
            E = new ArrayList<>(), F = new ArrayList<>(), G = new ArrayList<>(), H = new ArrayList<>(),
            I = new ArrayList<>(), J = new ArrayList<>(), K = new ArrayList<>(), L = new ArrayList<>(),
            M = new ArrayList<>(), N = new ArrayList<>(), O = new ArrayList<>(), P = new ArrayList<>(),
            Q = new ArrayList<>(), R = new ArrayList<>(), S = new ArrayList<>(), T = new ArrayList<>(),
            U = new ArrayList<>(), V = new ArrayList<>(), W = new ArrayList<>(), X = new ArrayList<>(),
            Y = new ArrayList<>(), Z = new ArrayList<>();

    /**
     * As a non-static inner class, each Country is created through a CountryBean instance and
     * holds a reference to it, which is serialized along with it.
     */
    public class Country implements Serializable {
        public String countryName;
        public String countryCode;

        @Override
        public String toString() {
            // Prints the name with the code in brackets, as "X(1)", and a null field prints as
            // null.
            return countryName + "(" + countryCode + ")";
        }
    }
}
