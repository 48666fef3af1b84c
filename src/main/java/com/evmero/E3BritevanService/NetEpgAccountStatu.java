package com.evmero.E3BritevanService;

/**
 * Has no fields or methods, so it holds no account status itself.
 */
public class NetEpgAccountStatu {
}
