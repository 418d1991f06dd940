package com.cydetec.servicemanager;

public final class R {
}
