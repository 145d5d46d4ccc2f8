package com.rm.bus100.utils.crypto;

import com.rensano.common.utils.RsaUtils;

/**
 * RSA加解密，与RsaUtils同一实现（encrypt/decrypt）
 */
public class CryptoUtil extends RsaUtils {
}
